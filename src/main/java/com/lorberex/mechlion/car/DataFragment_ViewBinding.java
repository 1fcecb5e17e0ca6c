/*
 * Connects DataFragment's three ButterKnife-annotated views to the inflated layout: the
 * constructor assigns them, and unbind clears them and the target so they are not used after the
 * view is gone.
 */
package com.lorberex.mechlion.car;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.car.model.MyGridView;

public class DataFragment_ViewBinding<T extends DataFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DataFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view, or one of another type, makes this lookup throw, naming the field.
    target.tv_xinhao = Utils.findRequiredViewAsType(source, R.id.tv_xinhao, "field 'tv_xinhao'", TextView.class);
    target.tv_banben = Utils.findRequiredViewAsType(source, R.id.tv_banben, "field 'tv_banben'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.auto_gridview, "field 'mGridView'", MyGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be cleared only once; DataFragment calls unbind in onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_xinhao = null;
    target.tv_banben = null;
    target.mGridView = null;

    this.target = null;
  }
}
