/*
 * An effect that takes frames of 32-bit packed RGB pixels in int arrays and passes each one on
 * unchanged, giving subclasses a hook to inspect the frame first. process calls analyzeBuffer on
 * the incoming buffer. It then hands the pixel array to the output buffer and copies the frame's
 * metadata across. Options arrive through report, which parses a string and feeds each option to
 * accept. Subclasses override accept, getName and printHelp to add their own options and help
 * text.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.analyser.effects;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.optionparser.OptionHandler;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.optionparser.OptionParser;

import javax.media.Buffer;
import javax.media.Effect;
import javax.media.Format;
import javax.media.format.RGBFormat;

/**
 * A pass through codec. This codec is specifically designed to be inherited for
 * other codecs.
 *
 */

public class PassThroughEffect implements OptionHandler, Effect {

    //RGB format
    private int redMask = 0x0000ff;
    private int greenMask = 0x00ff00;
    /**
     * Red is in the lowest byte and blue in bits 16 to 23, the layout that ShotDetector's shifts
     * read.
     */
    private int blueMask = 0xff0000;

    private Format inputFormat = null;

    private Format outputFormat = null;

    /**
     * Supported input formats.
     */
    private Format supportedInputFormats[] = new Format[] { new RGBFormat(null, Format.NOT_SPECIFIED, Format.intArray, Format.NOT_SPECIFIED, 32, redMask, greenMask, blueMask, 1, Format.NOT_SPECIFIED, Format.FALSE, Format.NOT_SPECIFIED) };

    /**
     * Supported outputs formats.
     */
    private Format supportedOutputFormats[] = new Format[] { new RGBFormat() };

    /**
     * Log information.
     */
    OptionParser log = new OptionParser();


    /**
     * Set the format of the incoming data.
     */
    public Format setInputFormat(Format format) {
        inputFormat = format;

        // The cast throws ClassCastException for any format that is not an RGBFormat.
        RGBFormat rf = ((RGBFormat) format);
        rf.getBitsPerPixel();
        rf.getSize();
        rf.getSize();

        return inputFormat;
    }

    /**
     * Sub-classes should override to analyze the video stream.
     */
    public void analyzeBuffer(Buffer buffer)
    {}



    /**
     * Sub-classes should call this routine to handle the pass through.
     */
    public int process(Buffer inBuffer, Buffer outBuffer) {
        // Analysis runs before the swap, so subclasses see the incoming frame's own data.
        analyzeBuffer(inBuffer);

        Object in = inBuffer.getData();
        Object out = outBuffer.getData();

        // The data objects are exchanged rather than copied: the output gets the input's pixel
        // array, and the input gets the output's old one.
        inBuffer.setData(out);
        outBuffer.setData(in);

        // Copying length and offset keeps the output buffer describing the same region of the
        // array it now holds.
        outBuffer.setFlags(inBuffer.getFlags());
        outBuffer.setFormat(inBuffer.getFormat());
        outBuffer.setLength(inBuffer.getLength());
        outBuffer.setOffset(inBuffer.getOffset());

        return BUFFER_PROCESSED_OK;
    }


    public Object[] getControls() {
        return new Object[0];
    }

    public Object getControl(String type) {
        return null;
    }

    public Format[] getSupportedInputFormats() {
        return supportedInputFormats;
    }

    public Format[] getSupportedOutputFormats(Format in) {
        // A null query gets a generic RGB format; otherwise the input format is echoed, so output
        // always matches input.
        if (in == null) {
            return supportedOutputFormats;
        } else {
            Format[] ret = new Format[1];
            ret[0] = in;
            return ret;
        }
    }

    public String getName() { return "DmjEffect"; }

    public Format setOutputFormat(Format format) {
        outputFormat = format;
        return outputFormat;
    }

    public void reset() {}
    public void open() {}
    public void close() {}

    /**
     * Handle commands.
     */

    public boolean accept(String pkg, String val, String what) {
        if (pkg.equals("debug"))
            log.setVerbose(true);
        else if (pkg.equals("help") || pkg.equals("--help") || pkg.equals("-h"))
            printHelp();
        else
            return false;
        return true;
    }

    /**
     * Parses the given option string and hands each option to accept().
     */
    public final void report(String args) {
        log.parse(this, args);
    }

    /**
     * Show help on commands.
     */
    public void printHelp() {
        String name = getName();
        OptionParser.printUsage(name, "debug help", new String(name + "(help)"));
    }

}
