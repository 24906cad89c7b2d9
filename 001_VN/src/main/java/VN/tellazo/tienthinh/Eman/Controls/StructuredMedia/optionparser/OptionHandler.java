package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.optionparser;

/**
 * Implementations return false from accept to make the parser treat the key as unrecognized and
 * exit the process.
 */
public
interface OptionHandler  {
    /**
     * accepts a key/value option
    **/ 
    boolean accept(java.lang.String key, java.lang.String value, java.lang.String attrs);
    /**
     * reports a message
    **/ 
    void report(java.lang.String msg);
}
