/*
 * Binds the account screen's views to the fragment's fields and sends every click on them to the
 * fragment's single onClick handler. bind looks up each view by id in the source, failing if it is
 * missing, casts and stores six of them in fields, and attaches a click listener to all ten.
 * unbind clears those six fields. The fragment picks what to do by view id, so any view added here
 * needs a matching case in its switch.
 */
package com.brimenix.mlreader.frag.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.view.CircleImageView;

/**
 * Typed on the fragment so the package-private fields and onClick can be assigned and called
 * directly.
 */
public class AccountFragment$$ViewBinder<T extends com.brimenix.mlreader.frag.account.AccountFragment> implements ButterKnife.ViewBinder<T>  {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used in the error raised when the id is not found in the
    // source layout.
    view = finder.findRequiredView(source, R.id.headImg, "field 'headImg' and method 'onClick'");
    target.headImg = finder.castView(view, R.id.headImg, "field 'headImg'");
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so rapid double taps do not start a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.name, "field 'name' and method 'onClick'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.balance, "field 'balance' and method 'onClick'");
    target.balance = finder.castView(view, R.id.balance, "field 'balance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recharge, "field 'recharge' and method 'onClick'");
    target.recharge = finder.castView(view, R.id.recharge, "field 'recharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = finder.castView(view, R.id.login, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.exit, "field 'btnExit' and method 'onClick'");
    target.btnExit = finder.castView(view, R.id.exit, "field 'btnExit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view and the three after it are bound only for clicks and kept in no field, which is
    // why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.recharge_history, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.purchase_history, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.subscribe, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.otherSetting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners stay on the views. The fragment
   * null-checks some of these fields because they can be null after unbind.
   */
  @Override
  public void unbind(T target) {
    target.headImg = null;
    target.name = null;
    target.balance = null;
    target.recharge = null;
    target.btnLogin = null;
    target.btnExit = null;
  }
}
