package annotation.actions;

interface ZLevelHolder extends ZLevel {
    // abstraction only, no additional methods
}
