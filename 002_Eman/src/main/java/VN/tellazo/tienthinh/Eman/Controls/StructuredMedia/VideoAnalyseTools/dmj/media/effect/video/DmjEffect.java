/*
 * Base JMF video effect that passes frames through unchanged while letting subclasses look at each
 * frame. process hands the input buffer to processFrame, which does nothing here, and then swaps
 * the data arrays so the output carries the input frame. Formats are stored as they are set, and
 * the offered output format mirrors whatever input is given. Text options reach configure, which
 * accepts debug and help keys and returns false for any other key; subclasses override configure,
 * processFrame, getName and printHelp.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.VideoAnalyseTools.dmj.media.effect.video;

import javax.media.Buffer;
import javax.media.Effect;
import javax.media.Format;
import javax.media.format.RGBFormat;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.VideoAnalyseTools.dmj.common.CommandHandler;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.VideoAnalyseTools.dmj.common.DmjHelper;

public class DmjEffect
        implements Effect, CommandHandler {

    protected int redMask = 0x00FF0000;
    protected int greenMask = 0x0000FF00;
    protected int blueMask = 0x000000FF;

    protected Format inputFormat = null;
    protected Format outputFormat = null;

    /**
     * The masks are passed blue, green, red into RGBFormat's red, green, blue slots, so the
     * accepted red is the low byte of each packed int. The mask fields must stay declared above
     * this one, because field initializers run in order.
     */
    protected Format[] supportedInputFormats =
            {new RGBFormat(null, Format.NOT_SPECIFIED,
                    int[].class, Format.NOT_SPECIFIED, 32, blueMask, greenMask, redMask, 1, Format.NOT_SPECIFIED, Format.FALSE, Format.NOT_SPECIFIED)
    };

    protected Format[] supportedOutputFormats = {
            new RGBFormat()
    };

    DmjHelper helper = new DmjHelper();

    public DmjEffect() {
    }

    public Format setInputFormat(Format input) {
        inputFormat = input;
        RGBFormat vf = (RGBFormat) input;

        vf.getBitsPerPixel();
        vf.getSize();
        vf.getSize();
        return (null == inputFormat) ? null : inputFormat;
    }

    public boolean configure(String key, String val, String xtra) {

        if (key.equals("debug")) {
            helper.setDebug(true);
        }
        else if (key.equals("help") || key.equals("--help") || key.equals("-h")) {
            printHelp();
        }
        else return false;
        return true;
    }

    public Format setOutputFormat(Format output) {
        outputFormat = output;
        return (null == outputFormat) ? null : outputFormat;
    }

    public Object getControl(String s) {
        return null;
    }

    public Object[] getControls() {
        return new Object[0];
    }

    public String getName() {
        return "DmjEffect";
    }

    public Format[] getSupportedInputFormats() {
        return supportedInputFormats;
    }

    /**
     * With no input, the generic RGB format is offered; otherwise the input format itself is the
     * only output, since the frame is passed on as it is.
     */
    public Format[] getSupportedOutputFormats(Format input) {
        if (null == input) {
            return supportedOutputFormats;
        }
        else {
            Format[] res = new Format[1];
            res[0] = input;
            return res;
        }
    }

    public void processFrame(Buffer inBuffer) {
    }

    public void close() {
    }

    public final void handleOptions(String str) {
        helper.parseOptions(this, str);
    }

    public void open() {
    }

    /**
     * The data arrays are swapped rather than copied, so the output gets the input's pixels and
     * the input receives the output's old array; returning 0 reports the buffer as processed.
     */
    public int process(Buffer inBuffer, Buffer outBuffer) {
        processFrame(inBuffer);

        Object objTmp = inBuffer.getData();
        inBuffer.setData(outBuffer.getData());
        outBuffer.setData(objTmp);
        outBuffer.setFlags(inBuffer.getFlags());
        outBuffer.setFormat(inBuffer.getFormat());
        outBuffer.setLength(inBuffer.getLength());
        outBuffer.setOffset(inBuffer.getOffset());

        return 0;
    }

    public void reset() {

    }

    public void printHelp() {

        String name = getName();
        String str = name + "(help)";

        DmjHelper.showHelp(name, "debug help", str);
    }
}
