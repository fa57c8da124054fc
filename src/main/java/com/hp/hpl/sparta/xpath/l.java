package com.hp.hpl.sparta.xpath;

/**
 * Sparta's {@link BooleanExprVisitor} (bundled in pinyin4j) under the short name a0 extends.
 */
public interface l extends BooleanExprVisitor {
}
