/*
 * Contract with one hook an implementer uses to start its network request.
 */
package com.dorvodex.FragmentInterface;

public interface HttpInterface {
    /**
     * description:请求网络
     */
    public void  requestHttp();
}
