/*
 * Binds fourteen views from the bookshelf fragment's layout into that fragment's fields, and sends
 * taps on six of them (the recommendation header, search, select-all, cancel, close and delete) to
 * the fragment's single onClick. bind must run before the fragment touches any of these fields.
 * unbind sets the same fourteen fields back to null so the fragment stops referencing a destroyed
 * view tree.
 */
package com.brimenix.mlreader.frag.bookshelf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.view.PtrCustomFrameLayout;

public class BookShelfFragment$$ViewBinder<T extends com.brimenix.mlreader.frag.bookshelf.BookShelfFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each id is looked up and then cast separately, so a
    // widget of the wrong type fails with the quoted field name in the message.
    View view;
    // findRequiredView fails with the given description when the id is absent. A layout missing
    // any of these ids therefore breaks binding instead of leaving a field null.
    view = (View) finder.findRequiredView(source, R.id.recommed_book, "field 'recommendBook' and method 'onClick'");
    target.recommendBook = (TextView) finder.castView(view, R.id.recommed_book, "field 'recommendBook'");
    // The debouncing listener drops a tap that arrives while a previous tap is still pending.
    // Every bound click goes to the same target.onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.search, "field 'search' and method 'onClick'");
    target.search = (ImageView) finder.castView(view, R.id.search, "field 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound without a listener are only stored for visibility and text changes.
    view = (View) finder.findRequiredView(source, R.id.tab_bookshelf, "field 'tabBookshelf'");
    target.tabBookshelf = (RelativeLayout) finder.castView(view, R.id.tab_bookshelf, "field 'tabBookshelf'");
    view = (View) finder.findRequiredView(source, R.id.all, "field 'all' and method 'onClick'");
    target.all = (TextView) finder.castView(view, R.id.all, "field 'all'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.num_book_select, "field 'numBookSelect'");
    target.numBookSelect = (TextView) finder.castView(view, R.id.num_book_select, "field 'numBookSelect'");
    view = (View) finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = (TextView) finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tab_bookshelf_edit, "field 'tabBookshelfEdit'");
    target.tabBookshelfEdit = (RelativeLayout) finder.castView(view, R.id.tab_bookshelf_edit, "field 'tabBookshelfEdit'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (LinearLayout) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = (ImageView) finder.castView(view, R.id.close, "field 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.recommend, "field 'recommend'");
    target.recommend = (LinearLayout) finder.castView(view, R.id.recommend, "field 'recommend'");
    // The layout id and the field name differ here. The id string must match the layout, not the
    // field.
    view = (View) finder.findRequiredView(source, R.id.bookShelf_recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.bookShelf_recyclerView, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
    target.delete = (TextView) finder.castView(view, R.id.delete, "field 'delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.layout_delete, "field 'layoutDelete'");
    target.layoutDelete = (LinearLayout) finder.castView(view, R.id.layout_delete, "field 'layoutDelete'");
    view = (View) finder.findRequiredView(source, R.id.ptr_custom_frameLayout, "field 'ptrFrame'");
    target.ptrFrame = (PtrCustomFrameLayout) finder.castView(view, R.id.ptr_custom_frameLayout, "field 'ptrFrame'");
  }

  @Override
  public void unbind(T target) {
    target.recommendBook = null;
    target.search = null;
    target.tabBookshelf = null;
    target.all = null;
    target.numBookSelect = null;
    target.cancel = null;
    target.tabBookshelfEdit = null;
    target.toolbar = null;
    target.close = null;
    target.recommend = null;
    target.recyclerView = null;
    target.delete = null;
    target.layoutDelete = null;
    target.ptrFrame = null;
  }
}
