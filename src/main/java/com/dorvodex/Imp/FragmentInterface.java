/*
 * Declares four void, no-argument hooks for first load, refresh, appending more and download.
 * Results come back through the implementer's own state.
 */
package com.dorvodex.Imp;

public interface FragmentInterface {
    /**
     * description:初始化数据
     */
    public void init();
    /**
     * description:刷新
     */
    public void refresh();
    /**
     * description:添加更多
     */
    public void addMore();

    /**
     * description:下载
     */
    public void download();
}
