/*
 * Encodes its text as UTF-8, recording type 1, the bytes and their count in the base class fields.
 */
package unnamed;

public final class Utf8Encoder extends BaseEncoder {
  public final String text;

  public Utf8Encoder(String text) {
    this.text = text;
  }

  @Override
  public void encode() throws Exception {
    type = 1;
    // Characters outside ASCII take several bytes each; "你" takes 3.
    bytes = text.getBytes("UTF-8");
    // The byte cast keeps only the low eight bits, so a 200-byte text stores -56.
    length = (byte) bytes.length;
  }
}
