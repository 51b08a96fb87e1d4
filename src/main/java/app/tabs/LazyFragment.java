package app.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tim.demo.R;

import app.base.AppBaseFragment;

/**
 * 类说明 : 懒加载
 */

public abstract class LazyFragment extends AppBaseFragment {

  /**
   * 是否加载完了
   */
  public boolean loaded = false;

  /**
   * 布局id
   */
  public int layoutResId = -1;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // The container must be a ViewGroup, because inflateLayout casts getView() to one and inflates
    // into it.
    return inflater.inflate(R.layout.main_tab_fragment_container, container, false);
  }

  @Override
  public void onFragmentVisible() {
    super.onFragmentVisible();

    // loaded becomes true only after the view exists. If the fragment becomes visible before that,
    // loading is retried on the next visibility.
    if (!loaded && inflateLayout()) {

      loaded = true;

      onLazyLoad();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // A new view starts as the placeholder again, so it must load again.
    loaded = false;
  }

  /**
   * 此方法在fragment可见且尚未完成过第一次加载时调用
   * (again for each new view, after the old one was destroyed)
   */
  public abstract void onLazyLoad();

  /**
   * 此方法用来设置你懒加载fragment的布局layoutResID
   */
  public void setLayoutResId(int layoutResId) {
    this.layoutResId = layoutResId;
  }

  /**
   * 此方法用来加载fragment布局,如果返回true ,则表示fragment布局加载完成， 反之为正在加载
   */
  public final boolean inflateLayout() {
    ViewGroup parentView = (ViewGroup) getView();
    if (parentView != null) {
      // -1 means no layout was set. The placeholder stays, and true is still returned, so
      // onLazyLoad runs anyway.
      if (-1 != layoutResId) {
        parentView.removeAllViewsInLayout();
        View.inflate(parentView.getContext(), layoutResId, parentView);
      }
    }
    return parentView != null;
  }


}
