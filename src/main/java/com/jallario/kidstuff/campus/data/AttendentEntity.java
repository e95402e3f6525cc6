/*
 * Holds one date's attendance: a date string plus the list of records for that date. Each record
 * keeps its datetime, status code, status text and time as plain strings, with getters and setters
 * that do no checks or conversion.
 */
package com.jallario.kidstuff.campus.data;

import java.util.List;

public class AttendentEntity {
    private String date;
    private List<AttendListBean> attendList;

    public List<AttendListBean> getAttendList() {
        return attendList;
    }

    public String getDate() {
        return date;
    }

    public void setAttendList(List<AttendListBean> attendList) {
        this.attendList = attendList;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Non-static inner class, so building one with new needs an enclosing AttendentEntity
     * instance. Its fields stay null until set.
     */
    public class AttendListBean{
        private String datetime;
        private String status;
        private String statusStr;
        private String time;
        public String getDatetime() {
            return datetime;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public String getTime() {
            return time;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public void setTime(String time) {
            this.time = time;
        }

    }
}
