package annotation.actions;

/**
 * Lets the user pick the file an image is saved to.
 */
interface FilePicker {
    /**
     * @param filename the file proposed
     * @return the path of the file picked, or null when the user picked none
     */
    String pickFile(String filename, FilePathResolver pathResolver);
}
