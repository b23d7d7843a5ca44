/*
 * Binds a list of Game entries to list rows and lets the user pick one of a game's dolls from a
 * pop-up dialog. getView fills each row with the game's image, name and formatted creation time,
 * and shows the select button only when the game has more than one doll. Tapping that button fills
 * the single Dialog_Custom owned by the adapter with up to six doll images and names, hides the
 * unused slots and points every slot at that row. Choosing a slot flags that doll as selected,
 * copies its name and URL into the Game, refreshes the list and closes the dialog, so the row then
 * shows the chosen doll. Images are loaded through Picasso with a transformation that scales them
 * down to the row image's width.
 */
package com.cymelin.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymelin.R;
import com.cymelin.base.util.StringUtils;
import com.cymelin.im.entity.Game;
import com.cymelin.im.view.Dialog_Custom;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class GameAdapter extends MyBaseAdapter {
	
	/**
	 * Needed for the Picasso loads and the time formatting inside getView.
	 */
	private Context context = null;
	/**
	 * Obtained from the system service in the constructor and used to inflate R.layout.game_item
	 * for each new row.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Game集合
	 */
	private ArrayList<Game> gamelist = null;
	/**
	 * One dialog for the whole adapter, built once in the constructor. Every row's d_ and ll_
	 * holder fields point into its single custom view, so whichever row last opened it decides
	 * what the slots show and act on.
	 */
	Dialog_Custom dc = null;

	/**
	 * Builds the shared doll dialog before storing the context and list. The list is held by
	 * reference, so changes made to it by the caller or by the slot listeners appear after
	 * notifyDataSetChanged.
	 */
	@SuppressWarnings("deprecation")
	public GameAdapter(Context context, ArrayList<Game> gamelist) {
		dc = new Dialog_Custom(context, R.layout.dialog_doll_select, 1);
		this.context = context;
		this.gamelist = gamelist;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Caches the row views (iv_1, tv_1, tv_2, b_select) together with lookups into the shared
	 * dialog: the d_ image and text pairs and the ll_ slot containers, numbered one to six.
	 * findViewById then runs only when a row is first inflated.
	 */
	static class ViewHolder {
		ImageView iv_1;
		TextView tv_1;
		TextView tv_2;
		Button b_select;

		ImageView d_iv_1;
		ImageView d_iv_2;
		ImageView d_iv_3;
		ImageView d_iv_4;
		ImageView d_iv_5;
		ImageView d_iv_6;

		TextView d_tv_1;
		TextView d_tv_2;
		TextView d_tv_3;
		TextView d_tv_4;
		TextView d_tv_5;
		TextView d_tv_6;

		LinearLayout ll_1;
		LinearLayout ll_2;
		LinearLayout ll_3;
		LinearLayout ll_4;
		LinearLayout ll_5;
		LinearLayout ll_6;

	}

	/**
	 * Counts zero for a null list, which makes getItem return null for any non-negative position
	 * rather than touch the list.
	 */
	@Override
	public int getCount() {
		return gamelist == null ? 0 : gamelist.size();
	}

	/**
	 * Returns null once the position reaches the list size. For example, with three games,
	 * position 2 gives 3 >= 3 and returns the item, while position 3 gives 3 >= 4 and returns
	 * null.
	 */
	@Override
	public Game getItem(int position) {
		return getCount() >= position + 1 ? gamelist.get(position) : null;
	}

	/**
	 * Uses the game's own id, falling back to 0 when getItem finds no entry.
	 */
	@Override
	public long getItemId(int position) {
		Game game = getItem(position);
		return null != game ? game.getId() : 0;
	}

	/**
	 * Only delegates to the base class. The slot listeners call it after changing a Game so the
	 * row rebinds with the new name and image.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Reuses convertView and its tagged ViewHolder when one is given. Otherwise it inflates
	 * game_item and also resolves the dialog's views into the new holder.
	 */
	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no game at this position the method returns null instead of a row view.
		final Game game = getItem(position);
		if (null == game)
			return null;
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_item, null);
			holder = new ViewHolder();
			holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
			holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			holder.b_select = (Button) convertView.findViewById(R.id.b_select);

			// These lookups search the shared dialog view, not the row, so every holder ends up
			// with the same dialog widgets. The ids iv_1, tv_1 and so on name views in both
			// layouts.
			holder.d_iv_1 = (ImageView) dc.getCustomView().findViewById(
					R.id.iv_1);
			holder.d_iv_2 = (ImageView) dc.getCustomView().findViewById(
					R.id.iv_2);
			holder.d_tv_1 = (TextView) dc.getCustomView().findViewById(
					R.id.tv_1);
			holder.d_tv_2 = (TextView) dc.getCustomView().findViewById(
					R.id.tv_2);
			holder.d_iv_3 = (ImageView) dc.getCustomView().findViewById(
					R.id.iv_3);
			holder.d_iv_4 = (ImageView) dc.getCustomView().findViewById(
					R.id.iv_4);
			holder.d_tv_3 = (TextView) dc.getCustomView().findViewById(
					R.id.tv_3);
			holder.d_tv_4 = (TextView) dc.getCustomView().findViewById(
					R.id.tv_4);

			holder.d_iv_5 = (ImageView) dc.getCustomView().findViewById(
					R.id.iv_5);
			holder.d_iv_6 = (ImageView) dc.getCustomView().findViewById(
					R.id.iv_6);
			holder.d_tv_5 = (TextView) dc.getCustomView().findViewById(
					R.id.tv_5);
			holder.d_tv_6 = (TextView) dc.getCustomView().findViewById(
					R.id.tv_6);

			holder.ll_1 = (LinearLayout) dc.getCustomView().findViewById(
					R.id.ll_1);
			holder.ll_2 = (LinearLayout) dc.getCustomView().findViewById(
					R.id.ll_2);
			holder.ll_3 = (LinearLayout) dc.getCustomView().findViewById(
					R.id.ll_3);
			holder.ll_4 = (LinearLayout) dc.getCustomView().findViewById(
					R.id.ll_4);
			holder.ll_5 = (LinearLayout) dc.getCustomView().findViewById(
					R.id.ll_5);
			holder.ll_6 = (LinearLayout) dc.getCustomView().findViewById(
					R.id.ll_6);

			// The close button only cancels the dialog. This listener is set again for each newly
			// inflated row, with the same effect each time.
			dc.getCustomView().findViewById(R.id.close)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dc.cancel();
						}
					});
			// Stores the holder so a recycled row skips all of the lookups above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row image is scaled to iv_1's current width by getTransformation. The "gameadapter"
		// tag groups every request from this adapter under one Picasso tag.
		Picasso.with(context).load(getItem(position).getUrl())
				.transform(getTransformation(holder.iv_1)).tag("gameadapter")
				.into(holder.iv_1);
		holder.tv_1.setText(getItem(position).getName() + "");
		holder.tv_2.setText(StringUtils.getFormatChatTime(
				getItem(position).getCreate_time(), context));

		// The picker is offered only when there is a real choice. A null list or one with 0 or 1
		// dolls hides the button; 2 or more shows it.
		if (getItem(position).getDollList() == null) {
			holder.b_select.setVisibility(View.GONE);
		} else if (getItem(position).getDollList().size() <= 1) {
			holder.b_select.setVisibility(View.GONE);
		} else {
			holder.b_select.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind, capturing this row's position and holder, so
		// the dialog works on the game that currently occupies the row.
		holder.b_select.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Fills the dialog by list size. Sizes 2 to 6 load that many slots and show ll_3
				// to ll_6 only up to that size, while a size of 1 or an empty or null list hides
				// ll_2 through ll_6. Every dialog image is scaled by the row image iv_1's width,
				// not by its own.
				if (getItem(position).getDollList() != null
						&& getItem(position).getDollList().size() > 0) {
					// Each branch loads doll i into d_iv_(i+1) and d_tv_(i+1) for i from 0 to size
					// - 1. A size above six matches none of the branches, so the dialog keeps what
					// it showed before.
					if (getItem(position).getDollList().size() == 2) {
						Picasso.with(context)
								.load(getItem(position).getDollList().get(0)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_1);
						holder.d_tv_1
								.setText(getItem(position).getDollList().get(0)
										.getName());
						Picasso.with(context)
								.load(getItem(position).getDollList().get(1)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_2);
						holder.d_tv_2
								.setText(getItem(position).getDollList().get(1)
										.getName());
						// Only the first two slots carry data for two dolls, so slots 3 to 6 are
						// hidden.
						holder.ll_3.setVisibility(View.GONE);
						holder.ll_4.setVisibility(View.GONE);
						holder.ll_5.setVisibility(View.GONE);
						holder.ll_6.setVisibility(View.GONE);
					} else if (getItem(position).getDollList().size() == 3) {
						Picasso.with(context)
								.load(getItem(position).getDollList().get(0)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_1);
						holder.d_tv_1
								.setText(getItem(position).getDollList().get(0)
										.getName());
						Picasso.with(context)
								.load(getItem(position).getDollList().get(1)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_2);
						holder.d_tv_2
								.setText(getItem(position).getDollList().get(1)
										.getName());
						Picasso.with(context)
								.load(getItem(position).getDollList().get(2)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_3);
						holder.d_tv_3
								.setText(getItem(position).getDollList().get(2)
										.getName());
						holder.ll_3.setVisibility(View.VISIBLE);
						holder.ll_4.setVisibility(View.GONE);
						holder.ll_5.setVisibility(View.GONE);
						holder.ll_6.setVisibility(View.GONE);
					} else if (getItem(position).getDollList().size() == 4) {
						Picasso.with(context)
								.load(getItem(position).getDollList().get(0)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_1);
						holder.d_tv_1
								.setText(getItem(position).getDollList().get(0)
										.getName());
						Picasso.with(context)
								.load(getItem(position).getDollList().get(1)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_2);
						holder.d_tv_2
								.setText(getItem(position).getDollList().get(1)
										.getName());
						Picasso.with(context)
								.load(getItem(position).getDollList().get(2)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_3);
						holder.d_tv_3
								.setText(getItem(position).getDollList().get(2)
										.getName());

						Picasso.with(context)
								.load(getItem(position).getDollList().get(3)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_4);
						holder.d_tv_4
								.setText(getItem(position).getDollList().get(3)
										.getName());

						holder.ll_3.setVisibility(View.VISIBLE);
						holder.ll_4.setVisibility(View.VISIBLE);
						holder.ll_5.setVisibility(View.GONE);
						holder.ll_6.setVisibility(View.GONE);
					} else if (getItem(position).getDollList().size() == 5) {
						Picasso.with(context)
								.load(getItem(position).getDollList().get(0)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_1);
						holder.d_tv_1
								.setText(getItem(position).getDollList().get(0)
										.getName());
						Picasso.with(context)
								.load(getItem(position).getDollList().get(1)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_2);
						holder.d_tv_2
								.setText(getItem(position).getDollList().get(1)
										.getName());
						Picasso.with(context)
								.load(getItem(position).getDollList().get(2)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_3);
						holder.d_tv_3
								.setText(getItem(position).getDollList().get(2)
										.getName());

						Picasso.with(context)
								.load(getItem(position).getDollList().get(3)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_4);
						holder.d_tv_4
								.setText(getItem(position).getDollList().get(3)
										.getName());

						Picasso.with(context)
								.load(getItem(position).getDollList().get(4)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_5);
						holder.d_tv_5
								.setText(getItem(position).getDollList().get(4)
										.getName());
						holder.ll_3.setVisibility(View.VISIBLE);
						holder.ll_4.setVisibility(View.VISIBLE);
						holder.ll_5.setVisibility(View.VISIBLE);
						holder.ll_6.setVisibility(View.GONE);
					} else if (getItem(position).getDollList().size() == 6) {
						Picasso.with(context)
								.load(getItem(position).getDollList().get(0)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_1);
						holder.d_tv_1
								.setText(getItem(position).getDollList().get(0)
										.getName());
						Picasso.with(context)
								.load(getItem(position).getDollList().get(1)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_2);
						holder.d_tv_2
								.setText(getItem(position).getDollList().get(1)
										.getName());
						Picasso.with(context)
								.load(getItem(position).getDollList().get(2)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_3);
						holder.d_tv_3
								.setText(getItem(position).getDollList().get(2)
										.getName());

						Picasso.with(context)
								.load(getItem(position).getDollList().get(3)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_4);
						holder.d_tv_4
								.setText(getItem(position).getDollList().get(3)
										.getName());

						Picasso.with(context)
								.load(getItem(position).getDollList().get(4)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_5);
						holder.d_tv_5
								.setText(getItem(position).getDollList().get(4)
										.getName());

						Picasso.with(context)
								.load(getItem(position).getDollList().get(5)
										.getUrl())
								.transform(getTransformation(holder.iv_1))
								.tag("gameadapter").into(holder.d_iv_6);
						holder.d_tv_6
								.setText(getItem(position).getDollList().get(5)
										.getName());
						holder.ll_3.setVisibility(View.VISIBLE);
						holder.ll_4.setVisibility(View.VISIBLE);
						holder.ll_5.setVisibility(View.VISIBLE);
						holder.ll_6.setVisibility(View.VISIBLE);
					} else if (getItem(position).getDollList().size() == 1) {
						// A single doll leaves only the first slot visible.
						holder.ll_2.setVisibility(View.GONE);
						holder.ll_3.setVisibility(View.GONE);
						holder.ll_4.setVisibility(View.GONE);
						holder.ll_5.setVisibility(View.GONE);
						holder.ll_6.setVisibility(View.GONE);
					}

				} else {
					// Reached for a null or empty doll list, with the same hiding as the
					// single-doll case.
					holder.ll_2.setVisibility(View.GONE);
					holder.ll_3.setVisibility(View.GONE);
					holder.ll_4.setVisibility(View.GONE);
					holder.ll_5.setVisibility(View.GONE);
					holder.ll_6.setVisibility(View.GONE);
				}
				// Slot listeners are re-attached on each button press so they act on this press's
				// position. Each one sets the chosen doll's selected flag to 1 and every other
				// doll's flag to 0, copies that doll's name and URL onto the Game, refreshes the
				// list and closes the dialog. Slot n uses doll index n - 1.
				holder.ll_1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// For example, with three dolls, tapping slot 1 leaves the flags as 1, 0,
						// 0.
						for (int i = 0; i < getItem(position).getDollList()
								.size(); i++) {
							if (i == 0) {
								getItem(position).getDollList().get(i)
										.setSelected(1);
							} else {
								getItem(position).getDollList().get(i)
										.setSelected(0);
							}
						}

						// Overwriting the game's name and URL is what changes the row, since the
						// refresh rebinds tv_1 and iv_1 from these fields.
						getItem(position).setName(
								getItem(position).getDollList().get(0)
										.getName());
						getItem(position).setUrl(
								getItem(position).getDollList().get(0).getUrl());

						GameAdapter.this.notifyDataSetChanged();
						dc.cancel();
					}
				});
				holder.ll_2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						for (int i = 0; i < getItem(position).getDollList()
								.size(); i++) {
							if (i == 1) {
								getItem(position).getDollList().get(i)
										.setSelected(1);
							} else {
								getItem(position).getDollList().get(i)
										.setSelected(0);
							}
						}

						getItem(position).setName(
								getItem(position).getDollList().get(1)
										.getName());
						getItem(position).setUrl(
								getItem(position).getDollList().get(1).getUrl());

						GameAdapter.this.notifyDataSetChanged();
						dc.cancel();
					}
				});
				holder.ll_3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						for (int i = 0; i < getItem(position).getDollList()
								.size(); i++) {
							if (i == 2) {
								getItem(position).getDollList().get(i)
										.setSelected(1);
							} else {
								getItem(position).getDollList().get(i)
										.setSelected(0);
							}
						}

						getItem(position).setName(
								getItem(position).getDollList().get(2)
										.getName());
						getItem(position).setUrl(
								getItem(position).getDollList().get(2).getUrl());

						GameAdapter.this.notifyDataSetChanged();
						dc.cancel();
					}
				});
				holder.ll_4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						for (int i = 0; i < getItem(position).getDollList()
								.size(); i++) {
							if (i == 3) {
								getItem(position).getDollList().get(i)
										.setSelected(1);
							} else {
								getItem(position).getDollList().get(i)
										.setSelected(0);
							}
						}

						getItem(position).setName(
								getItem(position).getDollList().get(3)
										.getName());
						getItem(position).setUrl(
								getItem(position).getDollList().get(3).getUrl());

						GameAdapter.this.notifyDataSetChanged();
						dc.cancel();
					}
				});
				// Slots 5 and 6 share one listener body built in a loop. index = k + 4 maps ll_5
				// to doll 4 and ll_6 to doll 5. index is a fresh final on each pass, so each
				// listener keeps its own value.
				final LinearLayout[] ll_more = {holder.ll_5, holder.ll_6};
				for (int k = 0; k < ll_more.length; k++) {
					final int index = k + 4;
					ll_more[k].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							for (int i = 0; i < getItem(position).getDollList().size(); i++) {
								getItem(position).getDollList().get(i).setSelected(i == index ? 1 : 0);
							}
							getItem(position).setName(getItem(position).getDollList().get(index).getName());
							getItem(position).setUrl(getItem(position).getDollList().get(index).getUrl());
							GameAdapter.this.notifyDataSetChanged();
							dc.cancel();
						}
					});
				}
				// The dialog is shown only after its contents and listeners are set for this row.
				dc.show();

			}
		});

		return convertView;
	}

	/**
	 * Builds a Picasso transformation that fits an image to the width the given view has at
	 * transform time, keeping the aspect ratio.
	 */
	private static Transformation getTransformation(final ImageView view) {
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {

				// A view not yet laid out reports width 0, which ends in the zero branch below and
				// returns the source unchanged.
				int targetWidth = view.getWidth();
				// Images narrower than the view are never enlarged; only wider ones are scaled
				// down.
				if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
					return source;
				}
				// For example, an 800 x 600 source into a 400-wide view gives a ratio of 0.75 and
				// a 400 x 300 result. The int cast drops any fraction.
				double aspectRatio = (double) source.getHeight()
						/ (double) source.getWidth();
				int targetHeight = (int) (targetWidth * aspectRatio);
				// Guards the scaling call, which rejects a zero size. A very flat image can round
				// targetHeight down to 0.
				if (targetHeight != 0 && targetWidth != 0) {
					Bitmap result = Bitmap.createScaledBitmap(source,
							targetWidth, targetHeight, false);
					// Picasso requires the source to be recycled when a new bitmap is returned.
					// createScaledBitmap may return the same object, and that object must not be
					// recycled.
					if (result != source) {
						source.recycle();
					}
					return result;
				} else {
					return source;
				}
			}

			@Override
			public String key() {
				// The key varies with the view width, as the result does.
				return "transformation desiredWidth" + view.getWidth();
			}
		};
	}

}
