/*
 * Wires OtherSettingActivity's views. The checkbox and the cache-size label are stored in fields,
 * and checkbox state changes go to onCheckedChanged. Five rows (account security, clear cache,
 * help, about, grade) are bound only for clicks, all sent to one onClick that switches on view id.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;

public class OtherSettingActivity$$ViewBinder<T extends com.brimenix.mlreader.activity.usercenter.OtherSettingActivity> extends com.brimenix.mlreader.activity.BaseFragmentActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'wifiDownload' and method 'onCheckedChanged'");
    target.wifiDownload = finder.castView(view, R.id.checkbox, "field 'wifiDownload'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.cache_size, "field 'cacheSize'");
    target.cacheSize = finder.castView(view, R.id.cache_size, "field 'cacheSize'");
    // Click-only views are not kept in fields. The description string names the method in the
    // error raised when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.account_security, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.clear_cache, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.help, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.about, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.grade, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the two stored fields need clearing; the five click rows were never assigned to fields.
    target.wifiDownload = null;
    target.cacheSize = null;
  }
}
