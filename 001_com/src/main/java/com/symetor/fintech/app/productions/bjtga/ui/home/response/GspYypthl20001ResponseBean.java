/*
 * Models a tree in three fixed levels: the top bean holds ChildrenBeanX children, each
 * ChildrenBeanX holds ChildrenBean children, and ChildrenBean has no children field, so the types
 * cap the depth at three. Every level carries nearly the same fields, with count only below the
 * top, plus its own list of SematterListBean entries, one type reused at all levels and built on
 * ServiceInfoResponseNewBean. The classes only store and return values; only the top bean and
 * ChildrenBean declare toString. All nested classes are static, so each level can be built alone
 * and attached through setChildren or setSematterList.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;

import java.io.Serializable;
import java.util.List;

/**
 * 事项码表Bean
 */
public class GspYypthl20001ResponseBean implements Serializable {

    /**
     * No serialVersionUID is declared in this class or its nested ones, so the value Java
     * serialization uses is computed from the class shape; any field change here breaks reading
     * data serialized earlier.
     */
    private String isRecommend;
    private String recommendTime;
    private String icon;
    /**
     * classiLevel, sortCode and subcategories are ints, so an unset value reads as 0 and cannot be
     * told apart from an explicit 0, whereas the String fields read as null when unset.
     */
    private int classiLevel;
    private String classiDesc;
    private String regnCode;
    private int sortCode;
    private String classiName;
    private String parentCode;
    private String img_url;
    private String handleWay;
    /**
     * classiCode and parentCode are plain strings and no code here joins them; the nesting is
     * carried only by the children lists, so the codes and the list structure can disagree.
     */
    private String classiCode;
    private String id;
    /**
     * Independent of children: nothing ties this number to children.size(), so the two can differ,
     * e.g. subcategories 3 with an empty or null children list.
     */
    private int subcategories;
    private String classiRule;
    /**
     * Second level of the tree; each element may carry its own ChildrenBean list and sematterList.
     */
    private List<ChildrenBeanX> children;
    /**
     * Entries attached directly at the top level, typed as the nested SematterListBean, the same
     * type the two lower levels use for theirs.
     */
    private List<ChildrenBeanX.SematterListBean> sematterList;

    public List<ChildrenBeanX.SematterListBean> getSematterList() {
        return sematterList;
    }

    public void setSematterList(List<ChildrenBeanX.SematterListBean> sematterList) {
        this.sematterList = sematterList;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getRecommendTime() {
        return recommendTime;
    }

    public void setRecommendTime(String recommendTime) {
        this.recommendTime = recommendTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getClassiLevel() {
        return classiLevel;
    }

    public void setClassiLevel(int classiLevel) {
        this.classiLevel = classiLevel;
    }

    public String getClassiDesc() {
        return classiDesc;
    }

    public void setClassiDesc(String classiDesc) {
        this.classiDesc = classiDesc;
    }

    public String getRegnCode() {
        return regnCode;
    }

    public void setRegnCode(String regnCode) {
        this.regnCode = regnCode;
    }

    public int getSortCode() {
        return sortCode;
    }

    public void setSortCode(int sortCode) {
        this.sortCode = sortCode;
    }

    public String getClassiName() {
        return classiName;
    }

    public void setClassiName(String classiName) {
        this.classiName = classiName;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getHandleWay() {
        return handleWay;
    }

    public void setHandleWay(String handleWay) {
        this.handleWay = handleWay;
    }

    public String getClassiCode() {
        return classiCode;
    }

    public void setClassiCode(String classiCode) {
        this.classiCode = classiCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(int subcategories) {
        this.subcategories = subcategories;
    }

    public String getClassiRule() {
        return classiRule;
    }

    public void setClassiRule(String classiRule) {
        this.classiRule = classiRule;
    }

    public List<ChildrenBeanX> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBeanX> children) {
        this.children = children;
    }

    /**
     * Concatenates every field in declaration order; String fields are quoted, so a null icon
     * prints as icon='null', the same text a literal "null" string would give.
     */
    @Override
    public String toString() {
        // The children part calls toString on the list, which for the standard list classes calls
        // toString on each ChildrenBeanX; that class does not override it, so each element prints
        // as its class name, GspYypthl20001ResponseBean$ChildrenBeanX after the package, then @
        // and a hex hash, not its fields. A null list prints as null.
        return "GspYypthl20001ResponseBean{" +
                "isRecommend='" + isRecommend + '\'' +
                ", recommendTime='" + recommendTime + '\'' +
                ", icon='" + icon + '\'' +
                ", classiLevel=" + classiLevel +
                ", classiDesc='" + classiDesc + '\'' +
                ", regnCode='" + regnCode + '\'' +
                ", sortCode=" + sortCode +
                ", classiName='" + classiName + '\'' +
                ", parentCode='" + parentCode + '\'' +
                ", img_url='" + img_url + '\'' +
                ", handleWay='" + handleWay + '\'' +
                ", classiCode='" + classiCode + '\'' +
                ", id='" + id + '\'' +
                ", subcategories=" + subcategories +
                ", classiRule='" + classiRule + '\'' +
                ", children=" + children +
                ", sematterList=" + sematterList +
                '}';
    }

    /**
     * Second-level node: the same fields as the top bean plus count, with children typed as
     * ChildrenBean so its own children cannot nest further. Static, so it holds no reference to
     * the top bean and no field points back to it.
     */
    public static class ChildrenBeanX implements Serializable {
        private String isRecommend;
        private String recommendTime;
        private String icon;
        /**
         * Only the two lower levels have count; like the other ints it defaults to 0, and nothing
         * here computes it from the lists.
         */
        private int count;
        private int classiLevel;
        private String classiDesc;
        private String regnCode;
        private int sortCode;
        private String classiName;
        private String parentCode;
        private String img_url;
        private String handleWay;
        private String classiCode;
        private String id;
        private int subcategories;
        private String classiRule;
        /**
         * Third level; ChildrenBean has no children field, so this is the deepest level the types
         * allow.
         */
        private List<ChildrenBean> children;
        private List<SematterListBean> sematterList;

        public List<SematterListBean> getSematterList() {
            return sematterList;
        }

        public void setSematterList(List<SematterListBean> sematterList) {
            this.sematterList = sematterList;
        }

        public String getIsRecommend() {
            return isRecommend;
        }

        public void setIsRecommend(String isRecommend) {
            this.isRecommend = isRecommend;
        }

        public String getRecommendTime() {
            return recommendTime;
        }

        public void setRecommendTime(String recommendTime) {
            this.recommendTime = recommendTime;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getClassiLevel() {
            return classiLevel;
        }

        public void setClassiLevel(int classiLevel) {
            this.classiLevel = classiLevel;
        }

        public String getClassiDesc() {
            return classiDesc;
        }

        public void setClassiDesc(String classiDesc) {
            this.classiDesc = classiDesc;
        }

        public String getRegnCode() {
            return regnCode;
        }

        public void setRegnCode(String regnCode) {
            this.regnCode = regnCode;
        }

        public int getSortCode() {
            return sortCode;
        }

        public void setSortCode(int sortCode) {
            this.sortCode = sortCode;
        }

        public String getClassiName() {
            return classiName;
        }

        public void setClassiName(String classiName) {
            this.classiName = classiName;
        }

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getHandleWay() {
            return handleWay;
        }

        public void setHandleWay(String handleWay) {
            this.handleWay = handleWay;
        }

        public String getClassiCode() {
            return classiCode;
        }

        public void setClassiCode(String classiCode) {
            this.classiCode = classiCode;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getSubcategories() {
            return subcategories;
        }

        public void setSubcategories(int subcategories) {
            this.subcategories = subcategories;
        }

        public String getClassiRule() {
            return classiRule;
        }

        public void setClassiRule(String classiRule) {
            this.classiRule = classiRule;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        /**
         * Entry type for every sematterList in the file; it extends ServiceInfoResponseNewBean, so
         * it carries that class's members as well as the seven fields declared here.
         */
        public static class SematterListBean extends ServiceInfoResponseNewBean implements Serializable  {
            private String corImage;
            private String isNavigation;
            private String corName;
            private String jumpContent;
            private String createTime;
            /**
             * Named sortcode with a lowercase c and kept separate from the sortCode ints of the
             * tree nodes; unset, it reads as 0.
             */
            private int sortcode;
            private String jumpType;

            /**
             * Overrides an inherited getJumpType and returns this class's own jumpType field, so a
             * call through a ServiceInfoResponseNewBean reference on an instance of this class
             * also returns the value stored here; the inherited version does not run.
             */
            @Override
            public String getJumpType() {
                return jumpType;
            }

            /**
             * Writes the same field getJumpType reads, so a value set through either the subclass
             * or the superclass type is the one getJumpType returns.
             */
            @Override
            public void setJumpType(String jumpType) {
                this.jumpType = jumpType;
            }

            public String getCorImage() {
                return corImage;
            }

            public void setCorImage(String corImage) {
                this.corImage = corImage;
            }

            public String getIsNavigation() {
                return isNavigation;
            }

            public void setIsNavigation(String isNavigation) {
                this.isNavigation = isNavigation;
            }

            public String getCorName() {
                return corName;
            }

            public void setCorName(String corName) {
                this.corName = corName;
            }

            public String getJumpContent() {
                return jumpContent;
            }

            public void setJumpContent(String jumpContent) {
                this.jumpContent = jumpContent;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getSortcode() {
                return sortcode;
            }

            public void setSortcode(int sortcode) {
                this.sortcode = sortcode;
            }
        }


        /**
         * Leaf node of the tree: the same fields and count as ChildrenBeanX but no children list,
         * only its own sematterList. Nested inside ChildrenBeanX, so its full name is
         * GspYypthl20001ResponseBean.ChildrenBeanX.ChildrenBean, and SematterListBean here
         * resolves to ChildrenBeanX.SematterListBean.
         */
        public static class ChildrenBean implements Serializable{

                private String isRecommend;
                private String recommendTime;
                private String icon;
                private int classiLevel;
                private String classiDesc;
                private String regnCode;
                private int sortCode;
                private String classiName;
                private String parentCode;
                private String img_url;
                private String handleWay;
                private String classiCode;
                private String id;
                private int subcategories;
                private String classiRule;
                private int count;
                /**
                 * Leaf-level entries of the same SematterListBean type as the upper levels, so one
                 * handler can process entries from any depth.
                 */
                private List<SematterListBean> sematterList;

                public List<SematterListBean> getSematterList() {
                    return sematterList;
                }

                /**
                 * Replaces the whole list reference; the list is not copied, so later changes to
                 * the caller's list show up through this bean.
                 */
                public void setSematterList(List<SematterListBean> sematterList) {
                    this.sematterList = sematterList;
                }

                public String getIsRecommend() {
                    return isRecommend;
                }

                public void setIsRecommend(String isRecommend) {
                    this.isRecommend = isRecommend;
                }

                public String getRecommendTime() {
                    return recommendTime;
                }

                public void setRecommendTime(String recommendTime) {
                    this.recommendTime = recommendTime;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public int getCount() {
                    return count;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                public int getClassiLevel() {
                    return classiLevel;
                }

                public void setClassiLevel(int classiLevel) {
                    this.classiLevel = classiLevel;
                }

                public String getClassiDesc() {
                    return classiDesc;
                }

                public void setClassiDesc(String classiDesc) {
                    this.classiDesc = classiDesc;
                }

                public String getRegnCode() {
                    return regnCode;
                }

                public void setRegnCode(String regnCode) {
                    this.regnCode = regnCode;
                }

                public int getSortCode() {
                    return sortCode;
                }

                public void setSortCode(int sortCode) {
                    this.sortCode = sortCode;
                }

                public String getClassiName() {
                    return classiName;
                }

                public void setClassiName(String classiName) {
                    this.classiName = classiName;
                }

                public String getParentCode() {
                    return parentCode;
                }

                public void setParentCode(String parentCode) {
                    this.parentCode = parentCode;
                }

                public String getImg_url() {
                    return img_url;
                }

                public void setImg_url(String img_url) {
                    this.img_url = img_url;
                }

                public String getHandleWay() {
                    return handleWay;
                }

                public void setHandleWay(String handleWay) {
                    this.handleWay = handleWay;
                }

                public String getClassiCode() {
                    return classiCode;
                }

                public void setClassiCode(String classiCode) {
                    this.classiCode = classiCode;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public int getSubcategories() {
                    return subcategories;
                }

                public void setSubcategories(int subcategories) {
                    this.subcategories = subcategories;
                }

                public String getClassiRule() {
                    return classiRule;
                }

                public void setClassiRule(String classiRule) {
                    this.classiRule = classiRule;
                }



                /**
                 * Unlike ChildrenBeanX, this class overrides toString, listing every field, with
                 * count placed after icon rather than in declaration order.
                 */
                @Override
                public String toString() {
                    // Example: with isRecommend "1", sortCode 2 and nothing else set, the output
                    // begins ChildrenBean{isRecommend='1', recommendTime='null', icon='null',
                    // count=0, classiLevel=0, shows sortCode=2 further on and ends
                    // sematterList=null}.
                    return "ChildrenBean{" +
                            "isRecommend='" + isRecommend + '\'' +
                            ", recommendTime='" + recommendTime + '\'' +
                            ", icon='" + icon + '\'' +
                            ", count=" + count +
                            ", classiLevel=" + classiLevel +
                            ", classiDesc='" + classiDesc + '\'' +
                            ", regnCode='" + regnCode + '\'' +
                            ", sortCode=" + sortCode +
                            ", classiName='" + classiName + '\'' +
                            ", parentCode='" + parentCode + '\'' +
                            ", img_url='" + img_url + '\'' +
                            ", handleWay='" + handleWay + '\'' +
                            ", classiCode='" + classiCode + '\'' +
                            ", id='" + id + '\'' +
                            ", subcategories=" + subcategories +
                            ", classiRule='" + classiRule + '\'' +
                            ", sematterList=" + sematterList +
                            '}';
                }
            }
        }



}
