/*
 * Supplies one TextView cell per string in items for a grid and reports a tapped cell's text to
 * the EmoticonSelectListener passed in. getItem returns the string at a position and the position
 * itself serves as the item id.
 */
package emoticon;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jacob.kakao.emoticon.R;

import java.util.ArrayList;

public class EmoticonGridAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> items;
    public EmoticonSelectListener listener;

    public EmoticonGridAdapter(Context context, ArrayList<String> items, EmoticonSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they do not stay with an item if items is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView tv = (TextView) convertView;
        // A recycled cell is reused as is; only a missing one is inflated.
        if(convertView == null) {
            tv = (TextView) inflater.inflate(R.layout.emoticons_popup_gridview_content, parent, false);
        }
        final String emoticon = items.get(position);

        tv.setText(emoticon);
        tv.setTextColor(Color.BLACK);
        // A fresh listener is set on every bind because a recycled cell may now show a different
        // string; the final copy captured here is what select() receives.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.select(emoticon);
            }
        });

        return tv;
    }

    public interface EmoticonSelectListener {
        void select(String emoticon);
    }
}
