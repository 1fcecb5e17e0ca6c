// Stand-in for MaterialRefreshLayout's MaterialRefreshListener (com.cjj), which no registry serves:
// told when the layout starts refreshing.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);
}
