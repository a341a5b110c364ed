/*
 * Holds the app module's data-binding lookup tables for layout ids and binding-variable names. It
 * creates no bindings itself: both getDataBinder overloads only apply a tag check and then return
 * null. Layout-name lookups fall back to 0. collectDependencies hands back the base-adapters
 * mapper and the mappers of three other app packages, so that binding lookups can be served by
 * them.
 */
package com.cylara.news;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Layout ids mapped to a positive value here must come with a tagged root view; as created, it
   * holds no entries.
   */
  public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so only ids stored with a positive value
    // trigger the tag requirement.
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Null is returned whether or not the check passed, so this mapper never produces a binding
    // for a single view.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Guards the views[0] access below: a null or empty array yields null instead of an exception.
    if(views == null || views.length == 0) {
      return null;
    }

    // Only the first view's tag is checked, even when several root views are passed.
    if (tagRequiredIds.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cylara.news.home.DataBinderMapperImpl());
    result.add(new com.cylara.news.network.DataBinderMapperImpl());
    result.add(new com.cylara.news.videoplayer.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids without an entry. For example, 3 gives "article" and 32
    // gives null.
    return BindingNames.brNames.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is treated like an unknown tag, so 0 means "no layout" to callers.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIds.layoutIdByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class BindingNames {
    /**
     * The binding id is the key. Ids 0 to 31 are filled in below, with 0 standing for all
     * variables.
     */
    public static final SparseArray<String> brNames = new SparseArray<String>(32);

    static {
      brNames.put(0, "_all");
      brNames.put(1, "ads");
      brNames.put(2, "alertHeader");
      brNames.put(3, "article");
      brNames.put(4, "card");
      brNames.put(5, "customHtml");
      brNames.put(6, "datePickerViewModel");
      brNames.put(7, "deescalatingHeader");
      brNames.put(8, "disclaimer");
      brNames.put(9, "header");
      brNames.put(10, "hourlyViewModel");
      brNames.put(11, "inAppArticle");
      brNames.put(12, "inAppMessage");
      brNames.put(13, "lightingAlertsEnabled");
      brNames.put(14, "listener");
      brNames.put(15, "liveGamesViewModel");
      brNames.put(16, "locationSave");
      brNames.put(17, "message");
      brNames.put(18, "model");
      brNames.put(19, "precipitationAlertsEnabled");
      brNames.put(20, "sectionHeader");
      brNames.put(21, "severeWeatherAlertsEnabled");
      brNames.put(22, "slide");
      brNames.put(23, "team");
      brNames.put(24, "teamPicker");
      brNames.put(25, "tenDayForecast");
      brNames.put(26, "videoArticle");
      brNames.put(27, "videoCarousel");
      brNames.put(28, "videoCarouselCta");
      brNames.put(29, "videoViewModel");
      brNames.put(30, "viewModel");
      brNames.put(31, "weatherAlertsEnabled");
    }
  }

  public static class LayoutIds {
    /**
     * It starts empty, and any tag missing from it makes getLayoutId return 0.
     */
    public static final HashMap<String, Integer> layoutIdByName = new HashMap<String, Integer>(0);
  }
}
