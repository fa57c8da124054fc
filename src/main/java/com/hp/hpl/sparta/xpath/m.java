package com.hp.hpl.sparta.xpath;

/**
 * Sparta's {@link ElementTest} (bundled in pinyin4j) under the short name a0 uses.
 */
public class m extends ElementTest {
    m(String tagName) {
        super(tagName);
    }
}
