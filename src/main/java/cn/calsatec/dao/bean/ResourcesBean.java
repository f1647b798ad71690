/*
 * Plain data holder with public list fields of VideoEditResources by kind, plus DIYOverlayCategory
 * and ResourceCorrespondence lists; it has no methods, so any field stays null until assigned.
 */
package cn.calsatec.dao.bean;

import cn.calsatec.editor.VideoEditResources;
import cn.calsatec.provider.DIYOverlayCategory;

import java.util.List;

public class ResourcesBean {
    public List<VideoEditResources> music;
    public List<VideoEditResources> mv;

    public List<VideoEditResources> mvMusic;
    public List<VideoEditResources> font;
    public List<VideoEditResources> resources;
    public List<VideoEditResources> filter;
    public List<DIYOverlayCategory> paster;
    public List<ResourceCorrespondence> pasterCorrespondence;
}
