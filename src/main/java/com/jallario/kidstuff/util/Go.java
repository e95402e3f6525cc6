/*
 * Declares bodiless methods for an annotation-driven call layer. The type-level @InNet annotation
 * names the class Constant.HttpUrl, and each method carries its own marker annotation: @InPost on
 * every method except upload_file, which has @InForm. All methods return void, so nothing a call
 * produces can come back as a return value; it has to reach the caller some other way. Most
 * methods take one HashMap from String keys to String values, while a group take String to Object
 * values, get_all_city takes no argument, and upload_file also takes a map whose values are File
 * objects. The interface holds no state and sets no order among its calls.
 */
package com.jallario.kidstuff.util;

import com.structureandroid.pc.annotation.InForm;
import com.structureandroid.pc.annotation.InNet;
import com.structureandroid.pc.annotation.InPost;

import java.io.File;
import java.util.HashMap;

@InNet(value = Constant.HttpUrl.class)
public interface Go {

    @InPost
    void login(HashMap<String, String> params);

    @InPost
    void register(HashMap<String, String> params);

    @InPost
    void forget_password(HashMap<String, String> params);

    @InPost
    void login_get_role(HashMap<String, String> params);

    @InPost
    void get_Banner(HashMap<String, String> params);

    @InPost
    void radio_list(HashMap<String, String> params);

    @InPost
    void abum_view(HashMap<String, String> params);

    @InPost
    void get_attends(HashMap<String, String> params);

    @InPost
    void children_dingyue(HashMap<String, String> params);

    @InPost
    void cancle_dingyu(HashMap<String, String> params);

    /**
     * Unlike all the other methods, this one takes no map, so callers have nothing to pass.
     */
    @InPost
    void get_all_city();

    @InPost
    void get_all_school(HashMap<String, String> params);

    @InPost
    void add_child(HashMap<String, String> params);

    @InPost
    void get_grade_list(HashMap<String, String> params);

    @InPost
    void get_org_list(HashMap<String, String> params);

    /**
     * Takes String to Object values, like set_wifi, teacher_notice_list, reset_kid_list,
     * teacher_notice_add and tp_search_album further down. Java generics are invariant, so a
     * HashMap<String, String> cannot be passed here, nor a HashMap<String, Object> to the
     * String-valued methods, even when every value happens to be a String. Changing a method's
     * value type therefore breaks each caller that builds the other kind of map.
     */
    @InPost
    void download_device(HashMap<String, Object> params);

    @InPost
    void get_binding_contacts(HashMap<String, String> params);

    @InPost
    void del_wifi(HashMap<String, String> params);


    @InForm
    void upload_file(HashMap<String, String> params, HashMap<String, File> files);



    @InPost
    void dobind(HashMap<String, String> params);

    @InPost
    void wifi_open_or_close(HashMap<String, String> params);


    @InPost
    void join_activity(HashMap<String, String> params);

    @InPost
    void get_school(HashMap<String, String> params);

    @InPost
    void water_get_device(HashMap<String, String> params);

    @InPost
    void relieve_binding(HashMap<String, String> params);

    /**
     * Object-valued map, so a HashMap<String, String> will not compile here.
     */
    @InPost
    void set_wifi(HashMap<String, Object> params);

    @InPost
    void wifi_list(HashMap<String, String> params);

    @InPost
    void mes_list(HashMap<String, String> params);

    @InPost
    void kid_list(HashMap<String, String> params);

    @InPost
    void kid_location(HashMap<String, String> params);


    @InPost
    void get_baby_details(HashMap<String, String> params);


    @InPost
    void get_org_list_by_role(HashMap<String, String> params);


    @InPost
    void get_child_org(HashMap<String, String> params);


    @InPost
    void get_family_list(HashMap<String, String> params);


    @InPost
    void save_org(HashMap<String, String> params);



    @InPost
    void dingyue(HashMap<String, String> params);


    @InPost
    void get_storage(HashMap<String, String> params);


    @InPost
    void clear_radio(HashMap<String, String> params);


    @InPost
    void mes_agree(HashMap<String, String> params);


    @InPost
    void medal_list(HashMap<String, String> params);


    @InPost
    void save_family_number(HashMap<String, String> params);


    @InPost
    void notice_audit_status(HashMap<String, String> params);


    @InPost
    void get_query_family_info(HashMap<String, String> params);

    @InPost
    void activity_list(HashMap<String, String> params);


    @InPost
    void set_voice(HashMap<String, String> params);


    @InPost
    void get_voice(HashMap<String, String> params);


    @InPost
    void get_radio_push_list(HashMap<String, String> params);

    @InPost
    void get_other_radio_push_list(HashMap<String, String> params);


    @InPost
    void cancel_other_radio_push(HashMap<String, String> params);


    @InPost
    void push_radio_detail(HashMap<String, String> params);


    @InPost
    void push_task_setTime(HashMap<String, String> params);


    @InPost
    void push_task_cancle(HashMap<String, String> params);


    @InPost
    void cancel_radio_push(HashMap<String, String> params);


    @InPost
    void radio_collect_list(HashMap<String, String> params);


    @InPost
    void radio_collect_list_delete(HashMap<String, String> params);


    @InPost
    void request_amount(HashMap<String, String> params);


    @InPost
    void add_linkman(HashMap<String, String> params);


    @InPost
    void delete_contacts(HashMap<String, String> params);


    @InPost
    void update_parent_info(HashMap<String, String> params);


    @InPost
    void query_order_detail_list(HashMap<String, String> params);

    @InPost
    void query_album_order_list(HashMap<String, String> params);

    @InPost
    void query_balance(HashMap<String, String> params);

    @InPost
    void request_order(HashMap<String, String> params);

    @InPost
    void add_suggestion(HashMap<String, String> params);

    @InPost
    void teacher_album_list(HashMap<String, String> params);

    @InPost
    void get_group_chat_member(HashMap<String, String> params);

    @InPost
    void update_user_info(HashMap<String, String> params);

    @InPost
    void teacher_album_add(HashMap<String, String> params);

    /**
     * Object-valued, like teacher_notice_add below, while teacher_notice_type_list between them
     * takes String values.
     */
    @InPost
    void teacher_notice_list(HashMap<String, Object> params);

    @InPost
    void school_abum_view(HashMap<String, String> params);

    @InPost
    void get_organ_radio_list(HashMap<String, String> params);

    /**
     * Object-valued map, unlike the String-valued methods on either side of it.
     */
    @InPost
    void reset_kid_list(HashMap<String, Object> params);

    @InPost
    void teacher_program_add(HashMap<String, String> params);

    @InPost
    void teacher_notice_type_list(HashMap<String, String> params);

    @InPost
    void teacher_push_program(HashMap<String, String> params);

    @InPost
    void get_comment_list(HashMap<String, String> params);

    @InPost
    void teacher_notice_add(HashMap<String, Object> params);

    /**
     * Object-valued, while the tp_ methods after it take String values.
     */
    @InPost
    void tp_search_album(HashMap<String, Object> params);

    @InPost
    void tp_program_do_click(HashMap<String, String> params);

    @InPost
    void tp_push_task_setTime(HashMap<String, String> params);

    @InPost
    void tp_get_author_clickTimes(HashMap<String, String> params);

    @InPost
    void comment_click_like(HashMap<String, String> params);

    @InPost
    void comment_other_click_like(HashMap<String, String> params);

    @InPost
    void message_delete(HashMap<String, String> params);

    @InPost
    void message_list(HashMap<String, String> params);

    @InPost
    void clear_notification(HashMap<String, String> params);

    @InPost
    void get_other_comment_list(HashMap<String, String> params);

    @InPost
    void teacher_album_record_center_list(HashMap<String, String> params);

    @InPost
    void teacher_album_record_center_add(HashMap<String, String> params);

    @InPost
    void teacher_album_record_center_delete(HashMap<String, String> params);

    @InPost
    void change_teacher_center_voice_name(HashMap<String, String> params);

    @InPost
    void children_radio_collect_list(HashMap<String, String> params);

    @InPost
    void children_radio_collect_list_delete(HashMap<String, String> params);

    @InPost
    void children_cancle_dingyu(HashMap<String, String> params);

    /**
     * This method and the three after it, through renewal_icon, take Object values; program_list
     * below goes back to String values.
     */
    @InPost
    void youzan_auth(HashMap<String, Object> params);

    @InPost
    void search_album(HashMap<String, Object> params);

    @InPost
    void radio_children_type(HashMap<String, Object> params);

    @InPost
    void renewal_icon(HashMap<String, Object> params);

    @InPost
    void program_list(HashMap<String, String> params);

    @InPost
    void program_do_click(HashMap<String, String> params);

    @InPost
    void program_audit_status(HashMap<String, String> params);

    @InPost
    void album_list(HashMap<String, String> params);

    /**
     * This method and the five after it, through album_list_by_type, take Object values;
     * check_updata and the methods after it take String values.
     */
    @InPost
    void radio_dynamic(HashMap<String, Object> params);

    @InPost
    void radio_hot_list(HashMap<String, Object> params);

    @InPost
    void radio_recommend_list(HashMap<String, Object> params);

    @InPost
    void author_album_list(HashMap<String, Object> params);

    @InPost
    void author_info(HashMap<String, Object> params);

    @InPost
    void album_list_by_type(HashMap<String, Object> params);

    @InPost
    void check_updata(HashMap<String, String> params);

    @InPost
    void send_vercode(HashMap<String, String> params);

    @InPost
    void campus_notice_list(HashMap<String, String> params);

    @InPost
    void children_program_list(HashMap<String, String> params);

}
