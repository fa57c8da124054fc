/*
 * Describes one week of entries: a week String plus a list of ListBean entries, each of which may
 * hold one ProductArrBean and a list of TaskBean items. All three nested types are inner classes
 * of FuLiBean, not of each other. Every ProductArrBean and TaskBean therefore needs a FuLiBean as
 * its enclosing instance, even when it is stored inside a ListBean. Apart from the nested objects
 * and lists, every value is a String, and no getter or setter checks anything.
 */
package com.obsavio.brisavan.ui.bean;

import java.io.Serializable;
import java.util.List;

public class FuLiBean implements Serializable{
    /**
     * This week is independent of the week field inside each ListBean. Setting one never updates
     * the other, so the two can disagree.
     */
    private String week;
    /**
     * list is null until setList is called; the same list reference is kept and returned, so edits
     * through the returned list change the bean.
     */
    private List<ListBean> list;

    public String getWeek() {
        return week;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * As a non-static inner class, each ListBean keeps a hidden reference to the FuLiBean that
     * created it. Java serialization of a single entry therefore pulls that whole FuLiBean along
     * with it.
     */
    public class ListBean implements Serializable{
        private String id;
        private String day;
        private String reward_type;
        private String reward_num;
        private String product_id;
        /**
         * product_arr holds a single object, not a list, and stays null for an entry that was
         * never given one.
         */
        private ProductArrBean product_arr;
        private String to_order_id;
        private String crt_time;
        /**
         * This week is a separate value per entry, not a link to the outer week field.
         */
        private String week;
        private String status;
        private String user_id;
        /**
         * day and day_f are two separate strings; nothing here derives one from the other.
         */
        private String day_f;
        private String reward_name;
        /**
         * task may be null or empty regardless of what status holds; nothing in this class checks
         * that the two agree.
         */
        private List<TaskBean> task;
        private String upt_time;

        public String getId() {
            return id;
        }

        public String getDay() {
            return day;
        }

        public String getReward_type() {
            return reward_type;
        }

        public String getReward_num() {
            return reward_num;
        }

        public String getProduct_id() {
            return product_id;
        }

        public ProductArrBean getProduct_arr() {
            return product_arr;
        }

        public String getTo_order_id() {
            return to_order_id;
        }

        public String getCrt_time() {
            return crt_time;
        }

        public String getWeek() {
            return week;
        }

        public String getStatus() {
            return status;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getDay_f() {
            return day_f;
        }

        public String getReward_name() {
            return reward_name;
        }

        public List<TaskBean> getTask() {
            return task;
        }

        public String getUpt_time() {
            return upt_time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setReward_type(String reward_type) {
            this.reward_type = reward_type;
        }

        public void setReward_num(String reward_num) {
            this.reward_num = reward_num;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_arr(ProductArrBean product_arr) {
            this.product_arr = product_arr;
        }

        public void setTo_order_id(String to_order_id) {
            this.to_order_id = to_order_id;
        }

        public void setCrt_time(String crt_time) {
            this.crt_time = crt_time;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setDay_f(String day_f) {
            this.day_f = day_f;
        }

        public void setReward_name(String reward_name) {
            this.reward_name = reward_name;
        }

        public void setTask(List<TaskBean> task) {
            this.task = task;
        }

        public void setUpt_time(String upt_time) {
            this.upt_time = upt_time;
        }
    }


    public class ProductArrBean implements Serializable{
        private String id;
        private String name;
        private String price;
        private String image;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getImage() {
            return image;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * TaskBean is also an inner class of FuLiBean, so it is created as fuLi.new TaskBean() even
     * when it is only used inside a ListBean's task list.
     */
    public class TaskBean implements Serializable{
        private String task_name;
        private String task_type;
        /**
         * task_num is text, so numeric use needs parsing by the caller: "3" parses to 3, while
         * null or non-numeric text makes Integer.parseInt throw.
         */
        private String task_num;
        private String task_status;

        public String getTask_status() {
            return task_status;
        }

        public void setTask_status(String task_status) {
            this.task_status = task_status;
        }

        public String getTask_name() {
            return task_name;
        }

        public String getTask_type() {
            return task_type;
        }

        public String getTask_num() {
            return task_num;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public void setTask_type(String task_type) {
            this.task_type = task_type;
        }

        public void setTask_num(String task_num) {
            this.task_num = task_num;
        }
    }
}
