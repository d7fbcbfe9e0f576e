package uk.co.senab.actionbarpulltorefresh.library;

/**
 * Stand-in for ActionBar-PullToRefresh's Options: the header layout and transformer, and how far
 * (a part of the layout's height) the user pulls to refresh.
 */
public class Options {

    int headerLayout;
    HeaderTransformer headerTransformer;
    float scrollDistance = 0.5f;

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private final Options options = new Options();

        public Builder scrollDistance(float distance) {
            options.scrollDistance = distance;
            return this;
        }

        public Builder headerLayout(int layoutId) {
            options.headerLayout = layoutId;
            return this;
        }

        public Builder headerTransformer(HeaderTransformer transformer) {
            options.headerTransformer = transformer;
            return this;
        }

        public Options build() {
            return options;
        }
    }
}
