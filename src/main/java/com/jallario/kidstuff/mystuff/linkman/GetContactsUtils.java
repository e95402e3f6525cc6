/*
 * Reads every contact from the Android contacts provider into DataBean objects that hold a name,
 * the first phone number and a photo bitmap. getAllContacts walks the contacts cursor and, for
 * each contact, runs one phone query and one photo query through getContactPhoto, so N contacts
 * cost 1 + 2N provider queries. Both nested cursors are closed before the loop moves to the next
 * contact.
 */
package com.jallario.kidstuff.mystuff.linkman;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jallario.kidstuff.R;
import com.jallario.kidstuff.mystuff.linkman.entity.FamilyContactsEntity;

import java.util.ArrayList;

public class GetContactsUtils {

    /**
     * 把系统联系人获取出来，并转换成对象
     */
    public static ArrayList<FamilyContactsEntity.DataBean> getAllContacts(Context context) {
        ArrayList<FamilyContactsEntity.DataBean> mlist = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        while (cursor.moveToNext()) {
            FamilyContactsEntity.DataBean user = new FamilyContactsEntity.DataBean();

            //联系人姓名对应的ID
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            //联系人姓名
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            user.setName(name);

            //查询电话类型的数据操作
            Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            // Only the first phone row is used. "data1" is the number column, and dashes are
            // stripped, so 555-0100 becomes 5550100. A contact with no phone row gets no phone
            // set.
            if (phones.moveToFirst()) {
                user.setPhone(phones.getString(phones.getColumnIndex("data1")).replace("-", ""));
            }
            phones.close();
            user.setAvatarIcon(getContactPhoto(context, contactId, R.mipmap.default_icon));
            mlist.add(user);
        }
        cursor.close();
        return mlist;
    }

    /**
     * 根据系统api获取系统联系人头像
     */
    private static Bitmap getContactPhoto(Context context, String rawContactId, int defaultResourceId) {
        Bitmap photo = null;

        // Starts as an empty array so a contact with no photo row falls through to the default
        // image.
        byte[] photoBytes = new byte[0];

        Uri rawContactPhotoUri = Uri.parse("content://com.android.contacts/data");

        String selection = "contact_id = " + rawContactId + " AND mimetype ='"
                + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";

        Cursor cursor = context.getContentResolver().query(rawContactPhotoUri, null, selection,
                null, null);

        if (cursor.moveToFirst()) {
            photoBytes = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
        }

        cursor.close();

        // A null blob and an empty blob both select the default resource.
        if (photoBytes != null && photoBytes.length != 0) {
            photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
        } else {
            photo = BitmapFactory.decodeResource(context.getResources(), defaultResourceId);
        }

        return photo;
    }
}
