/*
 * Declares an empty public class that holds no state and defines no behaviour.
 */
package cn.calsatec.editor;

public class VideoEditResources {
}
