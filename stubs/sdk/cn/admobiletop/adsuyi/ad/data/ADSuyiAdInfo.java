// Stand-in for the ADSuyi SDK: a loaded ad. The stand-in never loads one.
package cn.admobiletop.adsuyi.ad.data;

public interface ADSuyiAdInfo {
}
