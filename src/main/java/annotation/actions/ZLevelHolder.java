package annotation.actions;

interface ZLevelHolder extends ZLevelView {
    // abstraction only, no additional methods
}
