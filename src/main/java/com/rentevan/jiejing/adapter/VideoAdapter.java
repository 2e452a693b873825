/*
 * Binds a list of VideoBean items to rows inflated from item_video_menu. Each row shows the item's
 * description as text and loads its picture URL into the row's image through ImageUtil. Rows are
 * recycled through a view holder kept in each view's tag.
 */
package com.rentevan.jiejing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.bean.VideoBean;
import com.rentevan.jiejing.utils.imageutil.ImageUtil;

import java.util.List;

public class VideoAdapter extends BaseAdapter {

  private Context context;
  private List<VideoBean> list;

  public VideoAdapter(Context context, List<VideoBean> list) {
    this.list = list;
    this.context = context;

  }

  @Override
  public int getCount() {
    // The row count is the size of the same list reference that was passed to the constructor.
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is just the row position, so it changes when items shift.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;
    View view;
    // A null convertView means there is no recycled row, so a new one is inflated and its two
    // child views are cached in a holder stored as the tag. Otherwise the tag gives back the
    // holder built earlier, which skips findViewById.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      view = View.inflate(context, R.layout.item_video_menu, null);
      viewHolder.tvTitle = (TextView) view.findViewById(R.id.video_desc_tv);

      viewHolder.ivVideo = (ImageView) view.findViewById(R.id.video_image_iv);

      view.setTag(viewHolder);
    } else {
      view = convertView;
      viewHolder = (ViewHolder) view.getTag();
    }

    VideoBean videoBean = list.get(position);
    viewHolder.tvTitle.setText(videoBean.getDesc());

    // This runs on every bind, including for recycled rows, so the image view always gets the
    // current item's URL.
    ImageUtil.loadGuaImgs(context,videoBean.getPic_url(),viewHolder.ivVideo);
    return view;
  }

  static class ViewHolder {
    private TextView tvTitle;

    private ImageView ivVideo;
  }
}
