package unnamed;

/**
 * Encodes one value into bytes; encode() fills the type tag, the bytes and their length.
 */
public abstract class BaseEncoder {
    public byte type;
    public byte[] bytes;
    public byte length;

    public abstract void encode() throws Exception;
}
