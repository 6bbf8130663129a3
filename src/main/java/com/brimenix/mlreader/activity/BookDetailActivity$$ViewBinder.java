/*
 * Connects BookDetailActivity's view fields and handlers to the inflated layout. bind looks up
 * each id through the Finder, casts the view into the matching field of the target, and attaches
 * listeners that forward to the target's onClick or onCheckedChanged. unbind later clears the same
 * twenty fields. Every lookup is required, so if the layout lacks any of these ids, binding fails
 * instead of leaving a null field.
 */
package com.brimenix.mlreader.activity;

import android.support.v4.widget.Space;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.view.ExpandTextView;
import com.brimenix.mlreader.view.MyLoadingLayout;

public class BookDetailActivity$$ViewBinder<T extends BookDetailActivity> implements ButterKnife.ViewBinder<T>{

  /**
   * The single view variable is reused for each id in turn. Each listener must therefore be
   * attached right after its own lookup, before the next findRequiredView overwrites the variable.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only feeds the message the Finder raises when the id is absent. It
    // names both the field and the handler so either one can be traced.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // The debouncing wrapper drops rapid repeat clicks before they reach target.onClick. That
    // single handler then tells the five clickable views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img, "field 'bookImg' and method 'onClick'");
    target.bookImg = finder.castView(view, R.id.img, "field 'bookImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.author, "field 'author'");
    target.author = finder.castView(view, R.id.author, "field 'author'");
    view = finder.findRequiredView(source, R.id.state, "field 'state'");
    target.state = finder.castView(view, R.id.state, "field 'state'");
    view = finder.findRequiredView(source, R.id.source, "field 'source'");
    target.source = finder.castView(view, R.id.source, "field 'source'");
    view = finder.findRequiredView(source, R.id.word_count, "field 'wordCount'");
    target.wordCount = finder.castView(view, R.id.word_count, "field 'wordCount'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.read_free, "field 'readFree' and method 'onClick'");
    target.readFree = finder.castView(view, R.id.read_free, "field 'readFree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The add checkbox gets a checked-change listener instead of a click listener. It fires
    // whenever the checked state changes, including through setChecked calls from code, and the
    // activity's updateServer flag relies on that.
    view = finder.findRequiredView(source, R.id.add, "field 'add' and method 'onCheckedChanged'");
    target.add = finder.castView(view, R.id.add, "field 'add'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.intro, "field 'intro'");
    target.intro = finder.castView(view, R.id.intro, "field 'intro'");
    view = finder.findRequiredView(source, R.id.chapter_name, "field 'chapterName'");
    target.chapterName = finder.castView(view, R.id.chapter_name, "field 'chapterName'");
    view = finder.findRequiredView(source, R.id.update_time, "field 'updateTime'");
    target.updateTime = finder.castView(view, R.id.update_time, "field 'updateTime'");
    view = finder.findRequiredView(source, R.id.catalog, "field 'catalog' and method 'onClick'");
    target.catalog = finder.castView(view, R.id.catalog, "field 'catalog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bg_head, "field 'bgHeader'");
    target.bgHeader = finder.castView(view, R.id.bg_head, "field 'bgHeader'");
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.status_bar_no_network, "field 'statusBarNoNetwork'");
    target.statusBarNoNetwork = finder.castView(view, R.id.status_bar_no_network, "field 'statusBarNoNetwork'");
    view = finder.findRequiredView(source, R.id.detail_loading_layout, "field 'myLoadingLayout'");
    target.myLoadingLayout = finder.castView(view, R.id.detail_loading_layout, "field 'myLoadingLayout'");
    // The header layout and the title_no_network text are bound under names that differ from their
    // ids, so match by id when editing the layout.
    view = finder.findRequiredView(source, R.id.header, "field 'book_detail_toolBar'");
    target.book_detail_toolBar = finder.castView(view, R.id.header, "field 'book_detail_toolBar'");
    view = finder.findRequiredView(source, R.id.title_no_network, "field 'title'");
    target.title = finder.castView(view, R.id.title_no_network, "field 'title'");
    // btn_back is looked up only to attach a click listener. It has no field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every bound field so the activity stops holding the views. The listeners stay attached
   * to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.back = null;
    target.bookImg = null;
    target.name = null;
    target.author = null;
    target.state = null;
    target.source = null;
    target.wordCount = null;
    target.price = null;
    target.readFree = null;
    target.add = null;
    target.intro = null;
    target.chapterName = null;
    target.updateTime = null;
    target.catalog = null;
    target.bgHeader = null;
    target.statusBar = null;
    target.statusBarNoNetwork = null;
    target.myLoadingLayout = null;
    target.book_detail_toolBar = null;
    target.title = null;
  }
}
