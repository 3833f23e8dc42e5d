package cn.rensalio.android.xml.plist.domain;

/**
 * A value of a plist tree: Dict, PArray, PString or PInteger.
 */
public interface PListObject {
}
