package ddt.material.icon.pack.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ddt.material.icon.pack.core.icon.IconItem;

import java.util.ArrayList;

/**
 * Holds the given list by reference, so changes to that list show up in the grid. The position
 * also serves as the item id.
 */
public final class IconAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<IconItem> icons;

    //constructor
    public IconAdapter(Context c, ArrayList<IconItem> ic){
        context = c;
        icons = ic;
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //method that creates the view representing ind icon in list
    public View getView(int i, View view, ViewGroup parent){

        //map to icon imageview
        ImageView iconImageView;

        // Recycled views are cast to ImageView, so only views made here may come back. The padding
        // of 10 is in pixels, not dp, so it varies with screen density.
        if(view==null){
            //create a new view if not
            iconImageView = new ImageView(context);
            //set layout details
            iconImageView.setPadding(10, 10, 10, 10);
        }
        else{
            iconImageView = (ImageView)view;
        }

        //set image
        iconImageView.setImageResource(icons.get(i).resId);

        return iconImageView;

    }

}
