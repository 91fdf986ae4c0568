/*
 * Static builders for dotted parameter keys, each joining a fixed prefix, the given index and a
 * suffix; for example inputGainKey(3) yields "h.3.gain" and fxTypeKey(0) yields "f.0.fxtype".
 */
package blob.dmix;

public final class ChannelKeys {

    public static String inputGainKey(int inputIndex)
    {
        return "h." + inputIndex + ".gain";
    }

    
    public static String phantomKey(int inputIndex)
    {
        return "h." + inputIndex + ".phantom";
    }

    
    public static String mgNameKey(int gIndex)
    {
        return "mgName." + gIndex;
    }

    
    public static String fxDataKey(int stripIndex)
    {
        return "f." + stripIndex + ".fxdata";
    }

    
    public static String fxTypeKey(int stripIndex)
    {
        return "f." + stripIndex + ".fxtype";
    }

}
