// Stand-in for the ADSuyi SDK: local sizes for a native ad request, made by a builder.
package cn.admobiletop.adsuyi.ad.entity;

public class ADSuyiExtraParams {

    private ADSuyiAdSize adSize;
    private ADSuyiAdSize nativeAdMediaViewSize;

    public static class Builder {

        private final ADSuyiExtraParams params = new ADSuyiExtraParams();

        public Builder adSize(ADSuyiAdSize size) {
            params.adSize = size;
            return this;
        }

        public Builder nativeAdMediaViewSize(ADSuyiAdSize size) {
            params.nativeAdMediaViewSize = size;
            return this;
        }

        public ADSuyiExtraParams build() {
            return params;
        }
    }
}
