package com.hp.hpl.sparta.xpath;

/**
 * Sparta's {@link ParentNodeTest} (bundled in pinyin4j) under the short name a0 uses. That class
 * has only its single instance, so this node test passes every call on to ParentNodeTest.INSTANCE.
 */
public class p extends NodeTest {
    @Override
    public void accept(Visitor visitor) throws XPathException {
        ParentNodeTest.INSTANCE.accept(visitor);
    }

    @Override
    public boolean isStringValue() {
        return ParentNodeTest.INSTANCE.isStringValue();
    }
}
