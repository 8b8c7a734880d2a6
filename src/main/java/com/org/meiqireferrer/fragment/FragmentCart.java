/*
 * Shows the user's shopping cart, fetched from the server's "cart" endpoint, and lets the user
 * select items, check out, delete them or move them to favourites. getCartList replaces the
 * cartList field with the server's carts, then refreshes the adapter, the bottom bar (total,
 * count, select-all icon) and the app-wide badge count. When the cart is empty, it shows the empty
 * layout and any recommended goods instead. Selection changes come from the "total_changed"
 * observer or the select-all icon; each updates cartList locally and then sends a PATCH to
 * "cart/selected". Deletion sends the selected ids with DELETE "cart", removes them locally on
 * success and then fetches the list again.
 */
package com.org.meiqireferrer.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.SubmitOrderActivity;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.activity.personnal.TabPersonalActivity;
import com.org.meiqireferrer.adapter.CartAdapter;
import com.org.meiqireferrer.adapter.RecommandGoodsListAdapter;
import com.org.meiqireferrer.bean.CartBean;
import com.org.meiqireferrer.bean.CartsBean;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.bean.MoreMenuItem;
import com.org.meiqireferrer.bean.RecommandCart;
import com.org.meiqireferrer.bean.Result;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.dialog.PopMoreMenu;
import com.org.meiqireferrer.global.Constant;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.webmodel.GoodsWebModel;
import com.zenvetia.commons.log.Logger;
import com.zenvetia.commons.log.LoggerFactory;
import com.zenvetia.framework.observer.IObserver;
import com.zenvetia.framework.observer.ObserverCenter;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.ActionSheet;
import com.zenvetia.widget.HorizontalListView;
import com.zenvetia.widget.SimpleHUD;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import scan.zxing.ui.MipcaActivityCapture;

/**
 * 购物车
 * 
 */
public class FragmentCart extends BaseFragment implements View.OnClickListener, IObserver
{
	private static Logger logger = LoggerFactory.getLogger(FragmentCart.class);

	private ImageView imgLeft, imgMore;

	private Button btnSelectAll = null;
	private ListView lvListView = null;
	private CartAdapter adpAdapter = null;

	/**
	 * Toggled by setRightBtn. onResume sets it to true and then calls setRightBtn, so after each
	 * resume it is false, the delete bar is hidden and the checkout bar is visible.
	 */
	private boolean isEdit;
	private RelativeLayout cartBottom, deleteLayout, jiesuanLayout;
	private RecommandGoodsListAdapter hAdapter;
	private ImageView cartSelectAll;
	private Button collectBtn, deleteBtn;
	private TextView totalTextView;
	private Button priceBtn;
	private TextView rightTextView, goShopTextView;
	private LinearLayout noCartLayout, emptyLayout, recommandLayout, cartListLayout;
	private HorizontalListView hlistview;
	private TextView barTitle;
	/**
	 * Working copy of the cart shown in the list. It is cleared and refilled from each server
	 * response, so local selection flags last only until the next fetch.
	 */
	private ArrayList<CartBean> cartList = new ArrayList<CartBean>();
	/**
	 * Recommended goods for the empty cart. The list is handed to hAdapter when the view is built
	 * and later refilled in place before notifyDataSetChanged.
	 */
	private List<RecommandCart> hData = new ArrayList<RecommandCart>();
	private GoodsWebModel mGoodsWebModel;

	@Override
	public void createRootView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.activity_cart, null);
		mGoodsWebModel = new GoodsWebModel(getActivity());
        // Subscribes to "total_changed" so that update receives the CartBean whose selection
        // changed.
        ObserverCenter.addObserver(this, "total_changed");
	}
	
	@Override
	public void update(String key, Object value) 
	{
        // A null value is ignored. Otherwise the bean's selection is copied into cartList and the
        // bottom bar is redrawn before the server is told.
        if (value != null)
        {
        	CartBean bean = (CartBean)value;
        	changeTotal(bean);
        	int[] ids = {bean.getCartId()};
        	cartSelected(ids, bean.isSelected());
        }
	}

	private int[] getDeleteIds()
	{
		// Fills idss with the same ids it returns, in cartList order. The delete callback later
		// relies on that order.
		idss.clear();
		int[] ids = null;
		List<Integer> idlist = new ArrayList<Integer>();
		if (!cartList.isEmpty())
		{
			for (int i = 0; i < cartList.size(); i++)
			{
				CartBean bean = cartList.get(i);
				if (bean.isSelected())
				{
					idlist.add(bean.getCartId());
					idss.add(bean.getCartId());
				}
			}
		}
		// Returns null rather than an empty array when nothing is selected, so callers must check
		// for null.
		if (!idlist.isEmpty())
		{
			ids = new int[idlist.size()];
			for (int i = 0; i < idlist.size(); i++)
			{
				ids[i] = idlist.get(i);
			}
		}
		return ids;
	}
	
	private int[] getSelectGoodIds()
	{
		int[] ids = null;
		List<Integer> idlist = new ArrayList<Integer>();
		if (!cartList.isEmpty())
		{
			for (int i = 0; i < cartList.size(); i++)
			{
				CartBean bean = cartList.get(i);
				if (bean.isSelected())
				{
					// Goods ids are strings parsed to int here. A non-numeric id throws
					// NumberFormatException.
					idlist.add(Integer.parseInt(bean.getGoods().getGoodsId()));
				}
			}
		}
		if (!idlist.isEmpty())
		{
			ids = new int[idlist.size()];
			for (int i = 0; i < idlist.size(); i++)
			{
				ids[i] = idlist.get(i);
			}
		}
		return ids;
	}
	
	public void deleteCart()
	{
		// Guards against a request with no selection. getSelectCartIds returns null when nothing
		// is selected, which the null check catches.
		if (cartList.isEmpty() ||  getSelectCartIds()==null || getSelectCartIds().length <=0)
		{
			showToast("请选择商品");
		}
		else
		{
			DeleteParame parame = new DeleteParame();
			// Serialized through DeleteParame, so the request body is a JSON object holding the
			// cartIds array.
			parame.setCartIds(getDeleteIds());
			String json = JsonUtil.object2json(parame);
			ApiClient.getInstance().requestByEntity(getActivity(), true, ApiClient.RequestType.DELETE,
					"cart", json, new InvokeListener<Result>()
					{
						@Override
						public void onComplete(Result result)
						{
							if (result != null)
							{
								if (result.getStatusCode() != 200)
								{
									SimpleHUD.showInfoMessage(getActivity(), result.getMessage());
								}
								else
								{
									// idss was captured when the request was built.
									if (!idss.isEmpty())
									{
										// One iterator is shared across all ids. This works
										// because idss holds ids in cartList order, so each id is
										// found after the previous one. For example, with cart ids
										// [4,7,9] and idss [4,9], the scan removes 4, then moves
										// past 7 and removes 9.
										Iterator<CartBean> it = cartList.iterator();
										for (Integer id : idss)
										{
											while (it.hasNext())
											{
												CartBean bean = it.next();
												if (bean.getCartId() == id)
												{
													it.remove();
													break;
												}
											}
										}
										adpAdapter.appendToListAndClear(cartList);
										// If the last item was removed, the empty state and a
										// badge count of 0 are shown at once. getCartList then
										// reloads from the server either way.
										if (cartList.isEmpty())
										{
											rightTextView.setVisibility(View.GONE);
											MyApplication.getInstance().setShopCount(0);
											ObserverCenter.notify(0, "badge_changed",true);
											emptyLayout.setVisibility(View.VISIBLE);
											cartListLayout.setVisibility(View.GONE);
										}
										getCartList();
									}
								}
							}
						}
					});
		}
	}
	
	/**
	 * Cart ids sent in the most recent delete request, read back in its completion callback.
	 */
	List<Integer> idss = new ArrayList<Integer>();
	
	class DeleteParame
	{
		private int[] cartIds;

		public int[] getCartIds()
		{
			return cartIds;
		}

		public void setCartIds(int[] cartIds)
		{
			this.cartIds = cartIds;
		}
	}
	
	/**
	 * Matches by cart id and copies only the selected flag, then recomputes the total, count and
	 * select-all icon. It does nothing when cartList is empty.
	 */
	private void changeTotal(CartBean bean)
	{
		if (!cartList.isEmpty())
		{
			for (CartBean beans : cartList)
			{
				if (bean.getCartId() == beans.getCartId())
				{
					beans.setSelected(bean.isSelected());
				}
			}
			setCartBottom();
		}
	}

	@Override
	public void findViews()
	{
		 initView();
	}

	@Override
	public void setListeners()
	{
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> adapterView, final View view,
					final int position, final long id)
			{				
				// Reads from the adapter's list rather than cartList, so the position indexes
				// exactly what the ListView shows.
				List<CartBean> goods = adpAdapter.getList();	
				if(!goods.isEmpty())
				{
					CartBean cart = goods.get(position);
					Goods good = new Goods();
					// Only the goods id is passed to the detail screen. Items without goods are
					// ignored.
					if (cart != null&&null!=cart.getGoods())
					{
						good.setGoodsId(cart.getGoods().getGoodsId());
						Intent intent = new Intent();
						intent.setClass(getActivity(), GoodsDetailMainActivity.class);
						intent.putExtra("goodsId", good.getGoodsId());
						startActivity(intent);
					}
				}
			}
		});
		
		hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> adapterView, final View view,
					final int position, final long id)
			{
				if(!hData.isEmpty())
				{
					RecommandCart cart = hData.get(position);
					Goods good = new Goods();
					good.setCover(cart.getCover());
					good.setName(cart.getName());
					good.setPrice(cart.getPrice());
					// The numeric goodsId becomes a String to match the "goodsId" extra used by
					// cart items.
					good.setGoodsId(cart.getGoodsId()+"");	
					Intent intent = new Intent();
					intent.setClass(getActivity(), GoodsDetailMainActivity.class);
					intent.putExtra("goodsId", good.getGoodsId());
					startActivity(intent);
				}
			}
		});
	}

	private void setCount()
	{
		// The count comes from MyApplication.getTotalCount over cartList. For example, a count of
		// 3 gives "去结算(3)" and 0 gives plain "去结算".
		int count = MyApplication.getInstance().getTotalCount(cartList);
		if (count == 0)
			priceBtn.setText("去结算");
		else
			priceBtn.setText("去结算" + "(" + count + ")");
	}

	private void setCartBottom()
	{
		totalTextView.setText("￥" + getTotal( cartList));
		setCount();
		// isSecleted also updates isSelectdAll, so the next select-all click toggles from the
		// state drawn here. An empty list counts as all selected.
		if (isSecleted(cartList))
		{
			cartSelectAll.setImageResource(R.drawable.ic19);
		}
		else
		{
			cartSelectAll.setImageResource(R.drawable.ic20);
		}
	}

	@Override
	public void initDatas()
	{
		Bundle argument = getArguments();
		// Arguments are present when the fragment is opened on its own rather than as a tab, so a
		// back arrow is shown. The go_shop branch likewise finishes the host in that case.
		if (argument != null)
		{
			imgLeft.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		isEdit = true;
		setRightBtn();
		// Shows the edit button based on the previous list until getCartList's response updates
		// it.
		if (cartList.size() > 0)
		{
			rightTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			rightTextView.setVisibility(View.GONE);
		}
		getCartList();
	}
	
	
	private void cartSelected(int[] ids,boolean selected)
	{
		Request request = new Request();
		request.setCartIds(ids);
		// The flag is sent as the string "true" or "false", not as a JSON boolean.
		request.setSelected(String.valueOf(selected));
		String json = JsonUtil.object2json(request);
		// The request needs a live activity, so it is skipped once the fragment is detached.
		if (getActivity() != null)
		{
			ApiClient.getInstance().requestByEntity(getActivity(), true, ApiClient.RequestType.PATCH,
					"cart/selected", json, new InvokeListener<Result>()
					{
						@Override
						public void onComplete(Result result)
						{
							// Runs on every response, whether it succeeded or failed. Only
							// failures show a message, falling back to "操作失败" when the server
							// gives none.
							mGoodsWebModel.getCartGoods(null);
							if(null!=result&&result.getStatusCode()==Constant.SUCCESS_CODE)
							{
							}
							else
							{
								if(null!=result &&StringUtil.isNotBlank(result.getMessage()))
								{
									SimpleHUD.showInfoMessage(getActivity(), result.getMessage());
								}
								else
								{
									SimpleHUD.showInfoMessage(getActivity(), "操作失败");
								}
							}
						}
					});
		}
	}
	
	private void getCartList()
	{
		ApiClient.getInstance().request(getActivity(), true, ApiClient.RequestType.GET, "cart",null,
				new InvokeListener<CartsBean>()
				{
					@Override
					public void onComplete(CartsBean result)
					{
						if (result != null)
						{
							// Assumes getCarts() is non-null whenever the response itself is
							// non-null.
							if (!result.getCarts().isEmpty())
							{
								rightTextView.setVisibility(View.VISIBLE);
								emptyLayout.setVisibility(View.GONE);
								cartBottom.setVisibility(View.VISIBLE);
								cartListLayout.setVisibility(View.VISIBLE);
								cartList.clear();								
								cartList.addAll(result.getCarts());
								// The badge total is taken from the fresh response and broadcast
								// on "badge_changed" so other screens update their counters.
								int count = MyApplication.getInstance().getTotalCount(result.getCarts());
								MyApplication.getInstance().setShopCount(count);
								ObserverCenter.notify(count, "badge_changed",true);
								setCartBottom();
								adpAdapter.appendToListAndClear(cartList);
							}
							else
							{
								rightTextView.setVisibility(View.GONE);
								MyApplication.getInstance().setShopCount(0);
								ObserverCenter.notify(0, "badge_changed",true);
								emptyLayout.setVisibility(View.VISIBLE);
								cartListLayout.setVisibility(View.GONE);
								cartBottom.setVisibility(View.GONE);
								cartList.clear();
								adpAdapter.appendToListAndClear(cartList);
								if(null!=result.getRecommands()&&!result.getRecommands().isEmpty())
								{
									recommandLayout.setVisibility(View.VISIBLE);
									hData.clear();
									hData.addAll(result.getRecommands());
									hAdapter.notifyDataSetChanged();
								}
								else
								{
									// INVISIBLE keeps the layout's space, unlike GONE.
									recommandLayout.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				});
	}

	/**
	 * 初始化视图
	 */
	private void initView()
	{
		recommandLayout = (LinearLayout) findViewById(R.id.recommand_layout);
		collectBtn = (Button) findViewById(R.id.collect);
		collectBtn.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.delete_btn);
		deleteBtn.setOnClickListener(this);
		jiesuanLayout = (RelativeLayout) findViewById(R.id.jiesuan_layout);
		deleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
		rightTextView = (TextView) findViewById(R.id.right);
		// The edit toggle starts as "编辑" (edit). setRightBtn switches it between that and "完成"
		// (done).
		rightTextView.setText("编辑");
		rightTextView.setTextColor(Color.parseColor("#666666"));
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setOnClickListener(this);

		imgMore = (ImageView) findViewById(R.id.imgMore);
		imgMore.setVisibility(View.VISIBLE);
		imgMore.setOnClickListener(this);

		totalTextView = (TextView) findViewById(R.id.prize_record_id);
		lvListView = (ListView) findViewById(R.id.lvListView);
		// The adapter starts empty. Rows arrive through appendToListAndClear after each fetch or
		// change.
		adpAdapter = new CartAdapter(getActivity());
		lvListView.setAdapter(adpAdapter);
		goShopTextView = (TextView) findViewById(R.id.go_shop);
		goShopTextView.setOnClickListener(this);

		emptyLayout = (LinearLayout) findViewById(R.id.cart_empty_layout);
		hlistview = (HorizontalListView) findViewById(R.id.h_listview);
		hAdapter = new RecommandGoodsListAdapter(getActivity(),hData);
		hlistview.setAdapter(hAdapter);

		barTitle = (TextView) findViewById(R.id.bar_title);
		barTitle.setText("购物车");

		noCartLayout = (LinearLayout) findViewById(R.id.nocart_layout);
		cartListLayout = (LinearLayout) findViewById(R.id.cart_list_layout);
		cartBottom = (RelativeLayout) findViewById(R.id.cart_bottom);
		cartSelectAll = (ImageView) findViewById(R.id.select_img);
		cartSelectAll.setOnClickListener(this);
		priceBtn = (Button) findViewById(R.id.price_btn);
		priceBtn.setOnClickListener(this);

		imgLeft = (ImageView) findViewById(R.id.left);
		imgLeft.setOnClickListener(this);
	}

	/**
	 * 获取选择的ids
	 */
	private int[] getSelectCartIds()
	{
		// Same selection scan as getDeleteIds, but it leaves idss untouched, so the click guards
		// can call it freely.
		int[] ids = null;
		List<Integer> idlist = new ArrayList<Integer>();
		if (!cartList.isEmpty())
		{
			for (int i = 0; i < cartList.size(); i++)
			{
				CartBean bean = cartList.get(i);
				if (bean.isSelected())
				{
					idlist.add(bean.getCartId());
				}
			}
		}
		if (!idlist.isEmpty())
		{
			ids = new int[idlist.size()];
			for (int i = 0; i < idlist.size(); i++)
			{
				ids[i] = idlist.get(i);
			}
		}
		return ids;
	}

	/**
	 * Every cart id regardless of selection, used to apply select-all or deselect-all on the
	 * server. It returns null for an empty cart.
	 */
	private int[] getAllIds()
	{
		int[] ids = null;
		if (!cartList.isEmpty())
		{
			ids = new int[cartList.size()];
			for (int i = 0; i < cartList.size(); i++)
			{
				ids[i] = cartList.get(i).getCartId();
			}
		}
		return ids;
	}

	/**
	 * The selected beans themselves, passed to the order screen.
	 */
	private ArrayList<CartBean> getSelectedCartList()
	{
		ArrayList<CartBean> list = new ArrayList<CartBean>();
		if (!cartList.isEmpty())
		{
			for (int i = 0; i < cartList.size(); i++)
			{
				CartBean bean = cartList.get(i);
				if (bean.isSelected())
				{
					list.add(bean);
				}
			}
		}
		return list;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Scan results from the "扫一扫" menu item (request code 201) are handled by
		// TabPersonalActivity.onScanFinished.
		TabPersonalActivity.onScanFinished(context, requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(final View v)
	{
		switch (v.getId())
		{
		case R.id.left:
			getActivity().finish();
			break;

		case R.id.right:
			setRightBtn();
			break;

		case R.id.imgMore:
			List<MoreMenuItem> items = new ArrayList<MoreMenuItem>();
			MoreMenuItem item = new MoreMenuItem();
			item.setText("扫一扫");
			item.setListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,MipcaActivityCapture.class);
					// 201 is the request code that onActivityResult hands to onScanFinished.
					startActivityForResult(intent, 201);
				}
			});
			item.setResId(R.drawable.ic_swipe);
			items.add(item);
			
			MoreMenuItem item1 = new MoreMenuItem();
			item1.setResId(R.drawable.icon_home_nor);
			item1.setText("首页");
			item1.setListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().switchToMainActivity();
					// Index 0 on "changeTab" selects the first tab after switching to the main
					// activity.
					ObserverCenter.notify(0, "changeTab", true);
				}
			});
			items.add(item1);
			
			PopMoreMenu popMoreMenu = new PopMoreMenu(context, items);
			popMoreMenu.showAsDropDown(imgMore);
			break;

		case R.id.go_shop:
			Bundle argument = getArguments();
			// Both branches switch to tab 2. Only a standalone host, marked by having arguments,
			// is also closed.
			if (argument == null)
			{
				ObserverCenter.notify(2, "changeTab", true);
			}
			else
			{
				ObserverCenter.notify(2, "changeTab", true);
				context.finish();
			}
			break;

		case R.id.select_img:
			// setchecked flips isSelectdAll first, so the PATCH below sends the new state. For
			// example, if all items were selected, one click deselects every item locally and
			// sends selected=false for all ids.
			setchecked();
			setCount();
			if (getAllIds() != null)
			{
				if (isSelectdAll)
				{
					cartSelected(getAllIds(), true);
				}
				else
				{
					cartSelected(getAllIds(), false);
				}
			}
			break;

		case R.id.price_btn:

			if (cartList.isEmpty() ||  getSelectCartIds()==null || getSelectCartIds().length <=0)
			{
				Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent i = new Intent(context, SubmitOrderActivity.class);
				// Only selected beans are passed to SubmitOrderActivity under the "goods" extra.
				i.putExtra("goods", getSelectedCartList());
				startActivity(i);
			}
			break;

		case R.id.delete_btn:
			if (cartList.isEmpty() ||  getSelectCartIds()==null || getSelectCartIds().length <=0)
			{
				showToast("请选择商品");
			}
			else
			{
				// Any button in the sheet triggers deleteCart, and cancelling does nothing.
				ActionSheet.showSheet(context, "确定删除？",
						new ActionSheet.OnActionSheetSelected()
						{
							@Override
							public void onClick(int whichButton)
							{							
								deleteCart();
							}
						}, new DialogInterface.OnCancelListener()
						{

							@Override
							public void onCancel(DialogInterface dialog)
							{
							}
						});
			}
			break;
		case R.id.collect:
			if (cartList.isEmpty() ||  getSelectCartIds()==null || getSelectCartIds().length <=0)
			{
				showToast("请选择商品");
			}
			else
			{
				// Moves items to favourites: the selected goods ids are added first, and only
				// after that succeeds are the same selected items deleted from the cart.
				mGoodsWebModel.addToFav(getSelectGoodIds(), new CustomListener<Result1>() {

					@Override
					public void onSuccess(Result1 msg) {
						deleteCart();						
					}
				});
			}
			break;
		}

	}

	private void setRightBtn()
	{
		// Edit mode swaps the checkout bar for the delete/collect bar and relabels the toggle.
		if (isEdit)
		{
			isEdit = false;
			rightTextView.setText("编辑");
			deleteLayout.setVisibility(View.GONE);
			jiesuanLayout.setVisibility(View.VISIBLE);

		}
		else
		{
			isEdit = true;
			rightTextView.setText("完成");
			deleteLayout.setVisibility(View.VISIBLE);
			jiesuanLayout.setVisibility(View.GONE);

		}
	}

	private void setchecked()
	{
		// cartList is cleared before the adapter's list is read and then refilled from it, so both
		// end up with the same beans and flags.
		cartList.clear();
		List<CartBean> goods = adpAdapter.getList();
		if (!goods.isEmpty())
		{
			// isSelectdAll holds the state before the click. When everything is being deselected,
			// the total is simply ￥0 with no summing.
			if (isSelectdAll)
			{
				for (CartBean bean : goods)
				{
					bean.setSelected(false);
				}
				cartSelectAll.setImageResource(R.drawable.ic20);
				totalTextView.setText("￥" + "0");
				isSelectdAll = false;
			}
			else
			{
				for (CartBean bean : goods)
				{
					bean.setSelected(true);
				}
				totalTextView.setText("￥" + getTotal( goods));
				cartSelectAll.setImageResource(R.drawable.ic19);
				isSelectdAll = true;
			}
			cartList.addAll(goods);
			adpAdapter.appendToListAndClear(cartList);
		}
	}

	/**
	 * Starts as true and is recomputed by isSecleted on every setCartBottom. setchecked toggles
	 * it.
	 */
	private boolean isSelectdAll = true;

	private boolean isSecleted(List<CartBean> goods)
	{
		boolean isSelected = true;
		for (CartBean bean : goods)
		{
			// Stops at the first unselected bean. isSelectdAll is then set to match the result.
			if (bean.isSelected() == false)
			{
				isSelected = false;
				break;
			}
		}
		if (isSelected == true)
		{
			isSelectdAll = true;
		}
		else
		{
			isSelectdAll = false;
		}
		return isSelected;
	}

	/**
	 * Sums price times amount over the selected beans in BigDecimal and returns the result as a
	 * float. For example, price 12.5 with
	 * amount 2 gives 25.0, shown as "￥25.0". Each selected bean must have non-null goods.
	 */
	private float getTotal(List<CartBean> goods)
	{
		BigDecimal total = BigDecimal.ZERO;
		for (CartBean bean : goods)
		{
			if (bean.isSelected() == true)
			{
				// Builds the price from its string form so the product is exact in decimal. The
				// amount is multiplied as a whole number.
				total = total.add(new BigDecimal(String.valueOf(bean.getGoods().getPrice()))
						.multiply(BigDecimal.valueOf(bean.getGoodsAmount())));
			}
		}
		return total.floatValue();
	}
	
	/**
	 * JSON body for PATCH "cart/selected", holding the target cart ids and the selected flag as a
	 * string.
	 */
	class Request
	{
		public int[] cartIds;
		private String selected;
		public int[] getCartIds() {
			return cartIds;
		}
		public void setCartIds(int[] cartIds) {
			this.cartIds = cartIds;
		}
		public String getSelected() {
			return selected;
		}
		public void setSelected(String selected) {
			this.selected = selected;
		}
	}

}
