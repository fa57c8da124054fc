package com.hp.hpl.sparta.xpath;

/**
 * Visitor over the parts of a parsed XPath expression.
 */
public interface a0 extends l {
  public void visit(a node);

  public void visit(j node);

  public void visit(m node);

  /**
   * Only this overload is declared to throw XPathException.
   */
  public void visit(p node) throws XPathException;

  public void visit(x node);

  public void visit(y node);
}
