package com.hp.hpl.sparta.xpath;

/**
 * Sparta's {@link AttrTest} (bundled in pinyin4j) under the short name a0 uses.
 */
public class j extends AttrTest {
    j(String attrName) {
        super(attrName);
    }
}
