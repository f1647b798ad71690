/*
 * Declares an empty class with no fields, methods or declared superclass.
 */
package cn.calsatec.ui.activities;

public class VipAuthenticationActivity {
}
