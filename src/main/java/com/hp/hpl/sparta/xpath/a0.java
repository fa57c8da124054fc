package com.hp.hpl.sparta.xpath;

/**
 * Visitor over the parts of a parsed XPath expression.
 */
public interface a0 extends BooleanExprVisitor {
  public void visit(AllElementTest node);

  public void visit(AttrTest node);

  public void visit(ElementTest node);

  /**
   * Only this overload is declared to throw XPathException.
   */
  public void visit(ParentNodeTest node) throws XPathException;

  public void visit(TextTest node);

  public void visit(ThisNodeTest node);
}
