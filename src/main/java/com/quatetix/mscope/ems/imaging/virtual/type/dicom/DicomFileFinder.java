/*
 * Decides whether a file or directory holds DICOM data and, if so, which file or directory the
 * returned FileMatch should point at. A directory is scanned file by file. An index-named file is
 * taken as it is. A DICOM-named file is checked with DicomFileUtils.isDicomFile and may make
 * MetaDataFiles generate metadata, and the directory that call returns becomes the match. A plain
 * file goes through the same name tests without the scan. INSTANCE is a shared instance, and the
 * class keeps no fields besides the logger.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import annotation.actions.FileMatch;
import annotation.actions.FileMatcher;

import com.quatetix.mscope.common.util.FileSearch;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomFileUtils;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.MetaDataFiles;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class DicomFileFinder implements FileMatcher
{
    private static final Logger log = Logger.getLogger(DicomFileFinder.class);

    @Override
    public FileMatch findMatch(File source, Pattern p, String explanation)
    {
        boolean rv = false;
        boolean match = false;
        File match_dir = null;

        if (source.isDirectory())
        {
            for (File f : FileSearch.listFiles(source))
            {
                // An index-named file wins at once, becomes the match itself and ends the scan.
                if (DicomFileUtils.dcmIndexPattern.matcher(f.getName()).matches())
                {
                    match = true;
                    rv = true;
                    match_dir = f;
                    break;
                }
                else if (DicomFileUtils.dicomFilePattern.matcher(f.getName()).matches())
                {
                    try
                    {
                        // The first readable DICOM-named file decides the result, because the
                        // break below ends the scan whether or not it matched. Later files are
                        // never examined, and a rejection by isDicomFile leaves the directory
                        // unmatched.
                        if (DicomFileUtils.isDicomFile(f))
                        {
                            // The match points at the directory returned by
                            // generateMetaDataForDirectory; a null return means no match.
                            File dir = MetaDataFiles.generateMetaDataForDirectory(f);

                            if (dir == null)
                            {
                                rv = false;
                                match = false;
                                match_dir = null;
                            }
                            else
                            {
                                match = true;
                                rv = true;
                                match_dir = dir;
                            }
                        }
                        else
                        {
                            rv = false;
                            match = false;
                            match_dir = null;
                        }
                        break;
                    }
                    catch (IOException e)
                    {
                        // A read failure only logs and skips the break, so the scan moves on to
                        // the next file and the result stays at no match unless a later file
                        // matches.
                        log.error("File can't be read: " + f.getName(), e);
                    }
                }
            }
        }
        else
        {
            // For a single file the same name tests apply, and an index-named file is matched as
            // itself.
            if (DicomFileUtils.dcmIndexPattern.matcher(source.getName()).matches())
            {
                match = true;
                rv = true;
                match_dir = source;
            }
            else if (DicomFileUtils.dicomFilePattern.matcher(source.getName()).matches())
            {
                try
                {
                    if (DicomFileUtils.isDicomFile(source))
                    {
                        File dir = MetaDataFiles.generateMetaDataForDirectory(source);

                        if (dir == null)
                        {
                            rv = false;
                            match = false;
                            match_dir = null;
                        }
                        else
                        {
                            match = true;
                            rv = true;
                            match_dir = dir;
                        }
                    }
                    else
                    {
                        // In this branch a DICOM-named file that isDicomFile rejects is still
                        // matched, pointing at the file itself, whereas the directory branch
                        // reports no match.
                        match = true;
                        rv = true;
                        match_dir = source;
                    }
                }
                catch (IOException e)
                {
                    // In this branch a read failure clears the result and returns no match.
                    log.error("File can't be read: " + source.getName(), e);
                    match = false;
                    rv = false;
                    match_dir = null;
                }
            }
        }

        return new FileMatch(source, rv, match, match_dir, explanation);
    }

    public static final FileMatcher INSTANCE = new DicomFileFinder();

    @Override
    public boolean matchesPattern(String name, Pattern p)
    {
        // Prepends a dot so that a bare extension such as dcm is tested as .dcm. find() then
        // accepts the pattern anywhere in the name, not only as a whole match.
        if (!name.startsWith("."))
        {
            name = "." + name;
        }
        return p.matcher(name).find();
    }
}
