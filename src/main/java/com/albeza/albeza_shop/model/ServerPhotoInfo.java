/*
 * Reply for a merchant's photo and data items. The body gathers photo, prayer and management
 * items, rate and quota lists, one merchant info object and status strings, each filled by Gson
 * from the key with exactly the same name. The item beans are Serializable. Several expose setters
 * for status, content, file path, liveness result and an isUpdate mark, so callers can edit parsed
 * items in place and pass the changed objects on.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;
import java.util.List;

public class ServerPhotoInfo extends JsonHeader {
    /**
     * Null when the reply has no body key, so check it before reading any list.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * Each list here stays null, not empty, when its key is absent.
         */
        private List<ItemPhotoBean> itemPhoto;
        private MerInfoBean merInfo;
        private List<ManagementBean> management;
        private List<ItemPrayerBean> itemPrayer;
        private List<RateListBean> rateList;
        private List<QuotaListBean> quotaList;
        private String merchantType;
        /**
         * Read from the key fialCause exactly as spelled; a field renamed to any other spelling
         * would no longer be filled.
         */
        private String fialCause;
        private String remark;
        /**
         * Status for the whole body, separate from each item's own status string.
         */
        private String status;

        public List<ItemPhotoBean> getItemPhoto() {
            return itemPhoto;
        }

        public MerInfoBean getMerInfo() {
            return merInfo;
        }

        public List<ManagementBean> getManagement() {
            return management;
        }

        public List<ItemPrayerBean> getItemPrayer() {
            return itemPrayer;
        }

        public List<RateListBean> getRateList() {
            return rateList;
        }

        public List<QuotaListBean> getQuotaList() {
            return quotaList;
        }

        public String getMerchantType() {
            return merchantType;
        }

        public String getFialCause() {
            return fialCause;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        /**
         * One photo item. The server sends the id, status, name, photo and remark. filaPath,
         * livenessResult, service_picName, isUpdate and example_photo can also be set by callers.
         */
        public static class ItemPhotoBean implements Serializable {
            private String mri_id;
            private String status;
            private String item_name;
            private String photo;
            private String remark;
            private String content;
            private String filaPath;
            private String livenessResult;
            private String service_picName;
            /**
             * Gson reads this from the key isUpdate. It is false when absent, and setIsUpdate lets
             * callers flag the item.
             */
            private boolean isUpdate;
            /**
             * An int: an absent key gives 0, a quoted number such as "3" still parses, and a
             * fraction such as 3.5 fails the whole parse.
             */
            private int example_photo;

            public String getMri_id() {
                return mri_id;
            }

            public String getStatus() {
                return status;
            }

            public String getItem_name() {
                return item_name;
            }

            public String getPhoto() {
                return photo;
            }

            public String getRemark() {
                return remark;
            }

            public String getContent() {
                return content;
            }

            public String getFilaPath() {
                return filaPath;
            }

            /**
             * Replaces the path as given, with no check that it is non-null.
             */
            public void setFilaPath(String filaPath) {
                this.filaPath = filaPath;
            }

            public String getLivenessResult() {
                return livenessResult;
            }

            /**
             * Stores the liveness result text as given, overwriting any value from the reply.
             */
            public void setLivenessResult(String livenessResult) {
                this.livenessResult = livenessResult;
            }

            public String getService_picName() {
                return service_picName;
            }

            public void setService_picName(String service_picName) {
                this.service_picName = service_picName;
            }

            /**
             * Returns the mark as parsed or as last set by setIsUpdate; nothing here resets it.
             */
            public boolean isUpdate() {
                return isUpdate;
            }

            public void setIsUpdate(boolean isUpdate) {
                this.isUpdate = isUpdate;
            }

            public int getExample_photo() {
                return example_photo;
            }

            public void setExample_photo(int example_photo) {
                this.example_photo = example_photo;
            }
        }

        /**
         * One prayer item with its id, status, content, subContent and name. Status, content and
         * subContent are writable, so edits can be kept on the parsed object.
         */
        public static class ItemPrayerBean implements Serializable {
            private String mri_id;
            private String status;
            private String content;
            private String subContent;
            private String item_name;
            private boolean isUpdate;

            public String getMri_id() {
                return mri_id;
            }

            public String getStatus() {
                return status;
            }

            /**
             * Overwrites the server status in place, so later readers of this item see the changed
             * value.
             */
            public void setStatus(String status) {
                this.status = status;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getSubContent() {
                return subContent;
            }

            public void setSubContent(String subContent) {
                this.subContent = subContent;
            }

            public String getItem_name() {
                return item_name;
            }

            public boolean isUpdate() {
                return isUpdate;
            }

            public void setIsUpdate(boolean isUpdate) {
                this.isUpdate = isUpdate;
            }
        }

        /**
         * Management item with an id, status, content, name and sys_name. Only content and the
         * isUpdate mark can change after parsing.
         */
        public static class ManagementBean implements Serializable {
            private String mri_id;
            private String status;
            private String content;
            private String item_name;
            private String sys_name;
            private boolean isUpdate;

            public String getMri_id() {
                return mri_id;
            }

            public String getStatus() {
                return status;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getItem_name() {
                return item_name;
            }

            public String getSys_name() {
                return sys_name;
            }

            public boolean isUpdate() {
                return isUpdate;
            }

            public void setIsUpdate(boolean isUpdate) {
                this.isUpdate = isUpdate;
            }
        }

        /**
         * Merchant info reduced to one settable sn string.
         */
        public static class MerInfoBean implements Serializable {
            private String sn;

            public String getSn() {
                return sn;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }
        }

        /**
         * Rate and quota entries share one shape, an item_name with its content text, and both are
         * read-only.
         */
        public static class RateListBean implements Serializable {
            private String item_name;
            private String content;

            public String getItem_name() {
                return item_name;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * A separate class from RateListBean although the fields match, so each list keeps its own
         * element type.
         */
        public static class QuotaListBean implements Serializable {
            private String item_name;
            private String content;

            public String getItem_name() {
                return item_name;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
