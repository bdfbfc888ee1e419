/*
 * Binds installed-app entries to list rows that show an icon, a label and a package name. An arrow
 * image marks whether the package is among the saved entities. The saved list is read once from
 * EntityRepository when the adapter is built and is handed out by reference through
 * getSelectedEntities. The activity can therefore edit it and then refresh a row to show the new
 * arrow.
 */
package com.cyrovia.md5.app.vcache;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;
import com.cyrovia.md5.model.dao.entity.SimpleEntity;

import java.util.ArrayList;
import java.util.List;

import util.EntityRepository;

import r5.StringDecoder;

public class AppInfoAdapter extends BaseQuickAdapter<ApplicationInfo, BaseViewHolder> {
    public List pendingList = new ArrayList();

    public List getSelectedEntities() {
        return selectedEntities;
    }

    /**
     * Holds SimpleEntity objects whose link is a package name; convert compares this list against
     * each row.
     */
    public final List selectedEntities;
    public AppInfoAdapter(List<ApplicationInfo> data) {
        super(R.layout.item_app_info, data);
        EntityRepository dao = new EntityRepository();
        selectedEntities = dao.getAll();
    }

    @Override
    public void convert(BaseViewHolder helper, ApplicationInfo item) {
        ImageView icon = helper.getView(androidx.media.R.id.icon);
        ImageView toggle = helper.getView(R.id.toggle);
        TextView title = helper.getView(R.id.title);
        TextView link = helper.getView(R.id.link);
        helper.addOnClickListener(R.id.toggle);
        // If loading the label or the icon throws, the stack trace is printed and the rest of the
        // row keeps whatever it showed before.
        try{
            String pname =item.loadLabel(mContext.getPackageManager()).toString();
            String pkg = item.packageName;
            boolean selected = false;
            // Linear scan that stops at the first entity whose link equals this package. No match
            // leaves the grey arrow.
            for (int i = 0; i<selectedEntities.size(); i++) {
                SimpleEntity entity = (SimpleEntity) selectedEntities.get(i);
                if (entity.getLink().equals(pkg)){
                    selected = true;
                    break;
                }
            }
            if (selected){
                toggle.setImageResource(R.drawable.ic_array_yellow);
            }else {
                toggle.setImageResource(R.drawable.ic_greyarrow);
            }
            Drawable d=item.loadIcon(mContext.getPackageManager());
            title.setText(pname);
            // The package name is shown after a fixed prefix.
            link.setText(StringDecoder.decode("", "") + pkg);
            icon.setImageDrawable(d);
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
