// Stand-in for XUpdate's update proxy (com.xuexiang.xupdate, not served here): the delegate of
// unnamed.DelegatingUpdateHandler, with the same four calls as IPrompterProxy.
package com.xuexiang.xupdate.proxy;

public interface IUpdateProxy extends IPrompterProxy {
}
