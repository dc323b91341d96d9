/*
 * Lists launchable apps whose component string is absent from res/xml/appfilter.xml, loading them
 * on a background task and showing the adapter once loaded. Tapping a row toggles its checked
 * flag. The FAB shows the activity's dialog, writes each checked app's icon PNG, an appfilter.xml
 * and a zip of them into requestDir off the main thread, then hands the email body to the
 * activity. The activity must implement RequestListener.
 */
package ddt.material.icon.pack.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;
import app.material.icon.pack.fragment.adapters.IconRequestAdapter;
import app.material.icon.pack.fragment.adapters.IconRequestListItems;
import app.material.icon.pack.fragment.adapters.WallpaperClickListener;
import material.icon.pack.util.ScrollAwareFABBehavior;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Lists the installed launchable apps that res/xml/appfilter.xml does not theme. The request FAB
 * writes the checked apps' icons and appfilter lines into requestDir, zips them and hands an email
 * body to the activity (RequestListener).
 */
public final class IconRequestFragment extends Fragment implements WallpaperClickListener {

  /**
   * Implemented by the host activity; sendRequest casts the activity to it.
   */
  public interface RequestListener {
    void showIconDialog();

    void sendEmail(StringBuilder emailBody);
  }

  /** main/theme/Request under external storage; the zip is written here. */
  public static String requestDir;
  IconRequestAdapter requestAdapter;
  View progressBar;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_icon_request, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ((MainActivity) getActivity()).actionBar.setTitle(getString(R.string.drawer_request));
    // Static and set only here, so writeRequest needs this fragment's view to have been created
    // first.
    requestDir = Environment.getExternalStorageDirectory() + "/" + getString(R.string.main_external_storage_folder)
        + "/" + getString(R.string.theme_external_storage_folder) + "/" + getString(R.string.request_external_storage_folder);
    progressBar = view.findViewById(R.id.request_progress);
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1)); // one column of full-width rows
    requestAdapter = new IconRequestAdapter(getActivity());
    requestAdapter.listener = this;
    recyclerView.setAdapter(requestAdapter);

    // The FAB belongs to the activity layout; this fragment attaches its scroll behaviour and
    // click handler to it.
    FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab_request);
    ((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).setBehavior(new ScrollAwareFABBehavior(getActivity(), null));
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendRequest();
      }
    });
    fab.show();

    // The activity is captured now so the background task does not call getActivity later.
    final Activity activity = getActivity();
    new AsyncTask<Void, Void, ArrayList<IconRequestListItems>>() {
      @Override
      protected ArrayList<IconRequestListItems> doInBackground(Void... params) {
        return loadUnthemedApps(activity);
      }

      @Override
      protected void onPostExecute(ArrayList<IconRequestListItems> apps) {
        progressBar.setVisibility(View.GONE);
        requestAdapter.setItems(apps);
      }
    }.execute();
  }

  /** Launchable apps whose component the appfilter does not list, by name; subtitle/detail hold package/class. */
  static ArrayList<IconRequestListItems> loadUnthemedApps(Activity activity) {
    HashSet<String> themed = new HashSet<>();
    try {
      XmlResourceParser parser = activity.getResources().getXml(R.xml.appfilter);
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
          // Only the component attribute is kept; the drawable names are not needed to decide what
          // is themed.
          themed.add(parser.getAttributeValue(null, "component"));
        }
      }
      parser.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    PackageManager pm = activity.getPackageManager();
    List<ResolveInfo> infos = pm.queryIntentActivities(
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
    // Sorted by display label so the list reads alphabetically.
    Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
    ArrayList<IconRequestListItems> apps = new ArrayList<>();
    for (ResolveInfo info : infos) {
      String pkg = info.activityInfo.packageName, cls = info.activityInfo.name;
      // Must match appfilter's exact text form, ComponentInfo{package/class}; any other spelling
      // counts as unthemed.
      if (!themed.contains("ComponentInfo{" + pkg + "/" + cls + "}")) {
        apps.add(new IconRequestListItems(String.valueOf(info.loadLabel(pm)), pkg, cls, info.loadIcon(pm)));
      }
    }
    return apps;
  }

  @Override
  public void onItemClick(int position) {
    IconRequestListItems item = requestAdapter.items.get(position);
    // Only the flag changes; sendRequest collects checked rows when the FAB is pressed.
    item.checked = !item.checked;
    requestAdapter.notifyItemChanged(position);
  }

  void sendRequest() {
    final RequestListener listener = (RequestListener) getActivity();
    final ArrayList<IconRequestListItems> checked = new ArrayList<>();
    for (IconRequestListItems item : requestAdapter.items) {
      if (item.checked) checked.add(item);
    }
    // The dialog appears before the background write starts; sendEmail follows on the main thread
    // once it ends.
    listener.showIconDialog();
    new AsyncTask<Void, Void, StringBuilder>() {
      @Override
      protected StringBuilder doInBackground(Void... params) {
        return writeRequest(checked);
      }

      @Override
      protected void onPostExecute(StringBuilder emailBody) {
        listener.sendEmail(emailBody);
      }
    }.execute();
  }

  /** Writes icons, appfilter.xml and the zip into requestDir; returns the email body. */
  static StringBuilder writeRequest(ArrayList<IconRequestListItems> apps) {
    StringBuilder body = new StringBuilder();
    File dir = new File(requestDir);
    // mkdirs creates missing parent folders; an existing folder is left as is.
    dir.mkdirs();
    ArrayList<File> files = new ArrayList<>();
    try {
      StringBuilder appfilter = new StringBuilder("<resources>\n");
      for (IconRequestListItems app : apps) {
        String component = "ComponentInfo{" + app.subtitle + "/" + app.detail + "}";
        // Named after the package and activity, not the label, so each app's file is its own.
        String drawable = (app.subtitle + "_" + app.detail).toLowerCase().replaceAll("[^a-z0-9]+", "_");
        Drawable icon = app.icon;
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a natural size,
        // so a floor of 1 keeps createBitmap valid.
        int w = Math.max(icon.getIntrinsicWidth(), 1), h = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, w, h);
        icon.draw(new Canvas(bitmap));
        File png = new File(dir, drawable + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        files.add(png);
        // Each line maps the component to the drawable name just used for its PNG, so the zipped
        // XML and images agree.
        appfilter.append("    <item component=\"").append(component).append("\" drawable=\"").append(drawable).append("\" />\n");
        body.append("Name: ").append(app.title).append("\nComponent: ").append(component).append("\n\n");
      }
      File filter = new File(dir, "appfilter.xml");
      FileWriter writer = new FileWriter(filter);
      writer.write(appfilter.append("</resources>\n").toString());
      writer.close();
      files.add(filter);

      // Named after the device and Android release, so a later request from the same device
      // overwrites the same zip.
      ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
          requestDir + "/" + Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip"));
      byte[] buffer = new byte[8192];
      for (File file : files) {
        zip.putNextEntry(new ZipEntry(file.getName()));
        FileInputStream in = new FileInputStream(file);
        // read returns -1 at end of file, which ends the copy loop.
        for (int n; (n = in.read(buffer)) > 0; ) zip.write(buffer, 0, n);
        in.close();
        zip.closeEntry();
      }
      zip.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return body;
  }
}
