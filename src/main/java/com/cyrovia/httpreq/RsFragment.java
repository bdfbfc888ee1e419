/*
 * Pretty-prints a JSON string and, when a template is given, lets the user collect field paths and
 * export them merged into that template. newInstance stores the JSON and the template as
 * arguments, and onCreate reads them back before initData formats the text. The floating button
 * opens a bottom sheet. In it, "find" runs collectPaths over the JSON to fill in a path for a key
 * name, and "ok" adds the path to paths. The export menu item writes paths into the template as a
 * "paths" array and opens ExportActivity with the result.
 */
package com.cyrovia.httpreq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import common.LayoutIds;
import common.MenuIds;
import common.PathNode;
import common.ViewIds;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellarex.baselib.base.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mvp.BasePresenter;

import app.common.ToastUtils;

public class RsFragment extends BaseFragment {

  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";

  /**
   * json is the document shown and searched, and template is the JSON object that export adds
   * paths to. Both stay null if no arguments were set.
   */
  private String json;
  private String template;

  /**
   * Trimmed, non-empty and unique path strings, kept in the order they were added.
   */
  private ArrayList<String> paths = new ArrayList<>();

  private TextView jsonText;
  private FloatingActionButton fab;

  public RsFragment() {
    // Required empty public constructor
  }


  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param param1 Parameter 1.
   * @param param2 Parameter 2.
   * @return A new instance of fragment RsFragment.
   */
  public static RsFragment newInstance(String param1, String param2) {
    // param1 becomes the JSON to show and param2 becomes the export template.
    RsFragment fragment = new RsFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      json = getArguments().getString(ARG_PARAM1);
      template = getArguments().getString(ARG_PARAM2);
    }
  }

  @Override
  public BasePresenter createPresenter() {
    return null;
  }

  @Override
  public int getLayoutId() {
    return LayoutIds.fragment_rs;
  }

  @Override
  public void initView() {
    jsonText = mRootView.findViewById(ViewIds.json_text);
    fab = mRootView.findViewById(ViewIds.fab);
    // This lets links inside the shown text respond to taps.
    jsonText.setMovementMethod(LinkMovementMethod.getInstance());
  }

  @Override
  public void initData() {
    try {
      Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
      JsonParser parser = new JsonParser();

      JsonElement je = parser.parse(json);

      String prettyJson = gson.toJson(je);

      System.out.println("args = \n" + prettyJson);
      jsonText.setText(prettyJson);
    } catch(Exception e) {
      e.printStackTrace();
      jsonText.setText(json);
    }

    // The export menu and the add-path button appear only with a non-empty template. Otherwise the
    // button is hidden, and paths cannot be filled.
    if(!TextUtils.isEmpty(template)) {
      setHasOptionsMenu(true);
      ToastUtils.showLong("右下角添加导出字段路径");

    } else {
      fab.setVisibility(View.GONE);
    }

  }

  @Override
  public void initListener() {
    fab.setOnClickListener(this::onFabClick);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(MenuIds.menu_export, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Export needs at least one path. The template must parse as an object, and a "paths" array
    // with the paths in order is added to it, replacing any existing key. For example,
    // {"name":"x"} with one path "data,list,-1,url" becomes
    // {"name":"x","paths":["data,list,-1,url"]}. Parse failures are only logged, but the menu
    // event still counts as handled.
    if (item.getItemId() == ViewIds.action_export) {
      if (paths.isEmpty()) {
        ToastUtils.showShort("请添加路径");
        return true;
      }
      try {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(template).getAsJsonObject();
        JsonArray pathArray = new JsonArray();
        for (String s : paths) {
          pathArray.add(s);
        }
        jsonObject.add("paths", pathArray);
        String prettyJson = gson.toJson(jsonObject);

        Intent intent = new Intent(getActivity(), ExportActivity.class);
        intent.putExtra("json", prettyJson);
        startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }


  private void onFabClick(View view) {
    showAddPathDialog();
  }

  /**
   * A duplicate path is not added again, but the count toast still shows and the dialog still
   * closes.
   */
  private void addPath(EditText editText, BottomSheetDialog dialog, View view) {
    String path = editText.getText().toString().trim();
    if (TextUtils.isEmpty(path)) {
      ToastUtils.showShort("路径不可为空");
    } else {
      if (!paths.contains(path)) {
        paths.add(path);
      }
      ToastUtils.showShort("共" + paths.size() + "个路径");
      dialog.dismiss();
    }
  }

  /**
   * The JSON is parsed again on each lookup. A root that is not an object throws, and this shows
   * the same "not found" toast. The first match goes into the path field, and a second toast warns
   * when several paths match.
   */
  private void findPath(EditText key, EditText path, View view) {
    String k = key.getText().toString().trim();
    if (TextUtils.isEmpty(k)) {
      ToastUtils.showShort("不可为空");
    } else {
      try {
        ArrayList<String> result = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(json);
        // The root node's key "/" is what collectPaths uses to stop walking upward.
        PathNode node = new PathNode("/", jsonObject);
        collectPaths(k, result, node);
        if (!result.isEmpty()) {
          path.setText(result.get(0));
          path.requestFocus();
          if (result.size() > 1) {
            ToastUtils.showShort("有多个路径请注意辨别");
          }
        } else {
          ToastUtils.showShort("没找到");
        }
      } catch (Exception e) {
        e.printStackTrace();
        ToastUtils.showShort("没找到");
      }
    }
  }

  /**
   * The two buttons share the dialog's fields: find reads the key field and writes the path field,
   * and ok reads the path field.
   */
  private void showAddPathDialog() {
    BottomSheetDialog dialog = new BottomSheetDialog(getContext());
    dialog.setContentView(LayoutIds.dialog_add_path);
    EditText pathKey = dialog.findViewById(ViewIds.et_key);
    EditText pathValue = dialog.findViewById(ViewIds.et_path);

    Button ok = dialog.findViewById(ViewIds.btn_ok);
    ok.setOnClickListener(view -> addPath(pathValue, dialog, view));
    View find = dialog.findViewById(ViewIds.btn_find);
    find.setOnClickListener(view -> findPath(pathKey, pathValue, view));
    dialog.show();
  }

  //collect the paths of all keys equal to value
  public ArrayList collectPaths(String value, ArrayList result, PathNode node) throws JSONException {
    JSONObject jo = (JSONObject) node.getValue();

    Iterator<String> it = jo.keys();
    while (it.hasNext()) {
      String key = it.next();
      if (key.equals(value)) {
        LinkedList<String> path = new LinkedList<>();
        path.add(key);
        PathNode lastNode = node;
        do {
          Object node_key = lastNode.getKey();
          // The root node is recognised by its key string "/".
          if (node_key.toString().equals("/")) {
            break;
          } else if (node_key instanceof String) {
            path.addFirst(node_key.toString());
          } else if (node_key instanceof Integer) {
            // Integer keys come from array elements made below.
            path.addFirst("-1");
          }
          lastNode = lastNode.getParent();
        } while (lastNode != null);
        StringBuilder sb = new StringBuilder();
        for (String s : path) {
          if (sb.length() < 1) {
            sb.append(s);
          } else {
            sb.append(",");
            sb.append(s);
          }
        }
        String joined = sb.toString();
        //hide duplicate paths
        if (!result.contains(joined)) {
          result.add(joined);
        }
      }
      // This descent happens after the match check, so a matching key whose value is an object or
      // array is also searched.
      Object child = jo.get(key);
      if (child instanceof JSONObject) {
        PathNode cNode = new PathNode(key, child);
        cNode.setParent(node);
        collectPaths(value, result, cNode);
      } else if (child instanceof JSONArray) {
        JSONArray ja = (JSONArray) child;
        PathNode cNode = new PathNode(key, ja);
        cNode.setParent(node);
        for (int i = 0; i < ja.length(); i++) {
          Object item = ja.get(i);
          if (item instanceof JSONObject) {
            PathNode iNode = new PathNode(i, item);
            iNode.setParent(cNode);
            collectPaths(value, result, iNode);
          } else if (item instanceof JSONArray) {
            // nested arrays are not searched
          }
        }
      }

    }
    // The same list that was passed in is returned, with the new paths added.
    return result;
  }

  @Override
  public boolean useEventBus() {
    return false;
  }

}
