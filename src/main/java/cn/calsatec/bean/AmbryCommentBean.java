package cn.calsatec.bean;

public class AmbryCommentBean {
}
