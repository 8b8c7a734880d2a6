/*
 * Holds one suit's details as plain string fields, plus a list of SuitDetailTag items that each
 * describe one goods entry with its coordinates and count. Every value is kept as text, including
 * counts, prices, ids and coordinates, so any numeric use has to be parsed by the caller.
 * Instances start with every field null and are filled only through the setters. toString joins
 * the fields into one debug line and prints the tags through each tag's own toString.
 */
package com.org.meiqireferrer.model;

import java.util.List;

public class SuitDetail {

	/**
	 * None of the fields is validated or trimmed; each setter stores exactly what it is given,
	 * null included.
	 */
	private String space_type;//空间类型
	private String goods_num;//饰品数量
	private String design_desc;//设计说明
	private String rendering_id;//效果图套装ID
	private String designer;//设计师
	private String goods;//饰品
	private String space_id;
	private String space_img;
	private String type_id;//类型id
	private String space_price;//套装价格
	private String adress;
	private String space_style;//方案风格
	private String type_name;//类型
	private String like_num;//点赞数量
	private String style_name;
	private String design;//设计说明
	private String style_id;
	private String space_area;//空间面积
	private String title_name;//标题名
	private String shop_price;
	
	/**
	 * setTags stores the list reference as given, and getTags returns that same reference, so a
	 * change made through either side shows up in this object; it stays null until set.
	 */
	private List<SuitDetailTag> tags;
	
	
	
	
	 /**
	  * shop_price can be read and written like the other fields, but it is not included in the
	  * text built by toString.
	  */
	 public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public List<SuitDetailTag> getTags() {
		return tags;
	}


	public void setTags(List<SuitDetailTag> tags) {
		this.tags = tags;
	}


	public String getSpace_type() {
		return space_type;
	}

	public void setSpace_type(String space_type) {
		this.space_type = space_type;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getDesign_desc() {
		return design_desc;
	}

	public void setDesign_desc(String design_desc) {
		this.design_desc = design_desc;
	}

	public String getRendering_id() {
		return rendering_id;
	}

	public void setRendering_id(String rendering_id) {
		this.rendering_id = rendering_id;
	}

	public String getDesigner() {
		return designer;
	}

	public void setDesigner(String designer) {
		this.designer = designer;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}

	public String getSpace_id() {
		return space_id;
	}

	public void setSpace_id(String space_id) {
		this.space_id = space_id;
	}

	public String getSpace_img() {
		return space_img;
	}

	public void setSpace_img(String space_img) {
		this.space_img = space_img;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getSpace_price() {
		return space_price;
	}

	public void setSpace_price(String space_price) {
		this.space_price = space_price;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getSpace_style() {
		return space_style;
	}

	public void setSpace_style(String space_style) {
		this.space_style = space_style;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getLike_num() {
		return like_num;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public String getStyle_name() {
		return style_name;
	}

	public void setStyle_name(String style_name) {
		this.style_name = style_name;
	}

	public String getDesign() {
		return design;
	}

	public void setDesign(String design) {
		this.design = design;
	}

	public String getStyle_id() {
		return style_id;
	}

	public void setStyle_id(String style_id) {
		this.style_id = style_id;
	}

	public String getSpace_area() {
		return space_area;
	}

	public void setSpace_area(String space_area) {
		this.space_area = space_area;
	}

	public String getTitle_name() {
		return title_name;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

	@Override
	public String toString() {
		// A null string field prints as the word null inside quotes, so an unset designer gives
		// designer='null'. tags is not quoted, so an unset list prints as tags=null; otherwise the
		// list's own toString supplies the element text.
		return "SuitDetail{" +
				"space_type='" + space_type + '\'' +
				", goods_num='" + goods_num + '\'' +
				", design_desc='" + design_desc + '\'' +
				", rendering_id='" + rendering_id + '\'' +
				", designer='" + designer + '\'' +
				", goods='" + goods + '\'' +
				", space_id='" + space_id + '\'' +
				", space_img='" + space_img + '\'' +
				", type_id='" + type_id + '\'' +
				", space_price='" + space_price + '\'' +
				", adress='" + adress + '\'' +
				", space_style='" + space_style + '\'' +
				", type_name='" + type_name + '\'' +
				", like_num='" + like_num + '\'' +
				", style_name='" + style_name + '\'' +
				", design='" + design + '\'' +
				", style_id='" + style_id + '\'' +
				", space_area='" + space_area + '\'' +
				", title_name='" + title_name + '\'' +
				", tags=" + tags +
				'}';
	}

	/**
	 * Declared as a non-static inner class, so creating one needs an enclosing SuitDetail instance
	 * (outer.new SuitDetailTag()), and each tag holds a hidden reference to that outer object.
	 */
	public class SuitDetailTag{
		 private String goods_id;//饰品id
		 private String goods_thumb;//饰品图片
		 private String goods_name;//饰品名
		 private String price;
		 private String shop_price;
		 /**
		  * total_sold_count is text like the rest, so sorting or summing it needs a parse first.
		  */
		 private String total_sold_count;
		 
		 /**
		  * The two coordinates are stored as separate strings, with nothing here checking that
		  * both are set or that either is numeric.
		  */
		 private String x_coordinate;//x坐标
		 private String y_coordinate;//y坐标
		 private String num;//数量
		
		
		
		 public String getY_coordinate() {
			return y_coordinate;
		}
		public void setY_coordinate(String y_coordinate) {
			this.y_coordinate = y_coordinate;
		}
		public String getGoods_id() {
			return goods_id;
		}
		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}
		public String getGoods_thumb() {
			return goods_thumb;
		}
		public void setGoods_thumb(String goods_thumb) {
			this.goods_thumb = goods_thumb;
		}
		public String getGoods_name() {
			return goods_name;
		}
		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getShop_price() {
			return shop_price;
		}
		public void setShop_price(String shop_price) {
			this.shop_price = shop_price;
		}
		public String getTotal_sold_count() {
			return total_sold_count;
		}
		public void setTotal_sold_count(String total_sold_count) {
			this.total_sold_count = total_sold_count;
		}
		 public String getX_coordinate() {
			return x_coordinate;
		}
		public void setX_coordinate(String x_coordinate) {
			this.x_coordinate = x_coordinate;
		}
		public String getNum() {
			return num;
		}
		public void setNum(String num) {
			this.num = num;
		}
		/**
		 * Prints all nine fields in declaration order, so each tag appears in full inside the
		 * enclosing SuitDetail's toString.
		 */
		@Override
		public String toString() {
			return "SuitDetailTag{" +
					"goods_id='" + goods_id + '\'' +
					", goods_thumb='" + goods_thumb + '\'' +
					", goods_name='" + goods_name + '\'' +
					", price='" + price + '\'' +
					", shop_price='" + shop_price + '\'' +
					", total_sold_count='" + total_sold_count + '\'' +
					", x_coordinate='" + x_coordinate + '\'' +
					", y_coordinate='" + y_coordinate + '\'' +
					", num='" + num + '\'' +
					'}';
		}
	}
}
