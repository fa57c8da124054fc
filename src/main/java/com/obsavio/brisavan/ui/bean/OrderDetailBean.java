/*
 * Holds one blind-box order as read from a server response: the box's image, title, count and
 * price, the items opened from it and the address it ships to. ItemOrderDetailBean rows are
 * read-only apart from check, and AddressArrBean has a setter for each field, so an address can be
 * built or changed in memory before use.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A blind-box order with its opened items and its shipping address.
 */
public class OrderDetailBean implements Serializable {
    private String image;
    private String title;
    private String num;
    private String price;
    /**
     * Stays null when the parser never sets it, so check before iterating.
     */
    private List<ItemOrderDetailBean> order_detail;
    /**
     * Likewise null when no address is set.
     */
    private AddressArrBean address_arr;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public List<ItemOrderDetailBean> getOrder_detail() {
        return order_detail;
    }

    public AddressArrBean getAddress_arr() {
        return address_arr;
    }

    /**
     * status "1" recovered, "2" shipped (to_order_id names the shipping order). check is the
     * row's selection on screen.
     */
    public static class ItemOrderDetailBean implements Serializable {
        private String id;
        private String image;
        private String title;
        private String price;
        /**
         * one_price sits beside price; nothing here relates the two, so read each as it arrives.
         */
        private String one_price;
        /**
         * Both level fields are plain text; nothing here checks that they agree.
         */
        private String blind_level;
        private String blind_level_name;
        /**
         * Status values are strings, so compare them with equals; == on strings tests identity.
         */
        private String status;
        /**
         * Only meaningful when status is "2".
         */
        private String to_order_id;
        /**
         * Starts false and changes only through setCheck; as a non-transient field it is
         * serialized with the rest of the bean.
         */
        private boolean check;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getOne_price() {
            return one_price;
        }

        public String getBlind_level() {
            return blind_level;
        }

        public String getBlind_level_name() {
            return blind_level_name;
        }

        public String getStatus() {
            return status;
        }

        public String getTo_order_id() {
            return to_order_id;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    /**
     * is_default is "1" for the default address.
     */
    public static class AddressArrBean implements Serializable {
        private String id;
        /**
         * A text flag rather than a boolean; compare it with equals against "1".
         */
        private String is_default;
        private String province;
        private String city;
        private String area;
        private String address;
        private String name;
        private String mobile;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
