/*
 * Carries one analysis's settings and results between layers as a serializable object, identified
 * through the Identifiable contract by a nullable Integer id. Most members simply store and return
 * fields. The two result-list getters never return null and hand back read-only views, while the
 * parameter list is stored and returned as given. toString renders every field, joining the three
 * lists through CollectionUtils.join.
 */
package com.quatetix.mscope.analysis.api.dto;

import annotation.actions.Identifiable;

import com.quatetix.mscope.common.util.CollectionUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnalysisDto
        implements Identifiable, Serializable
{
    /**
     * Explicit serialVersionUID; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 6083116312724356560L;

    /**
     * Null until assigned; hasValidId treats both null and negative values as invalid.
     */
    private Integer id;

    private RelativeAreaDto relativeAreaDto;

    private String algorithmProviderID;

    private String algorithmId;

    private String title;

    private String description;

    private String inputImagePath;

    /**
     * Kept as a plain int with no range check on set, so any value is accepted.
     */
    private int stateOrdinal;

    private int zLevelIndex;

    private List<AnalysisResultImageDto> resultImages;

    private List<AnalysisResultPairDto> result;

    private List<AnalysisParameterValueDto> parameterValues;

    @Override
    public Integer getId()
    {
        return id;
    }

    public void setId ( Integer id )
    {
        this.id = id;
    }

    /**
     * True only for a non-null id of zero or more: 0 and 7 pass, null and -1 fail. The null test
     * runs first, so a null Integer is never unboxed.
     */
    public boolean hasValidId()
    {
        return id != null && id >= 0;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public RelativeAreaDto getRelativeAreaDto ()
    {
        return relativeAreaDto;
    }

    public void setRelativeAreaDto ( RelativeAreaDto relativeAreaDto )
    {
        this.relativeAreaDto = relativeAreaDto;
    }
    public String getAlgorithmProviderID ()
    {
        return algorithmProviderID;
    }
    public void setAlgorithmProviderID ( String algorithmProviderID )
    {
        this.algorithmProviderID = algorithmProviderID;
    }
    public String getAlgorithmId ()
    {
        return algorithmId;
    }
    public void setAlgorithmId ( String algorithmId )
    {
        this.algorithmId = algorithmId;
    }
    public String getInputImagePath ()
    {
        return inputImagePath;
    }
    public void setInputImagePath ( String inputImagePath )
    {
        this.inputImagePath = inputImagePath;
    }
    public int getStateOrdinal ()
    {
        return stateOrdinal;
    }
    public void setStateOrdinal ( int stateOrdinal )
    {
        this.stateOrdinal = stateOrdinal;
    }
    public int getZLevelIndex ()
    {
        return zLevelIndex;
    }
    public void setZLevelIndex ( int zLevelIndex )
    {
        this.zLevelIndex = zLevelIndex;
    }
    /**
     * An unset list becomes a fresh empty LinkedList. The returned view rejects modification, but
     * changes made through the list given to setResultImages still show through it.
     */
    public List<AnalysisResultImageDto> getResultImages ()
    {
        return Collections
                .unmodifiableList(
                        (resultImages != null? resultImages : new LinkedList<AnalysisResultImageDto>()) );
    }
    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * are seen by this object.
     */
    public void setResultImages ( List<AnalysisResultImageDto> resultImages )
    {
        this.resultImages = resultImages;
    }

    /**
     * Applies the same null-to-empty, read-only wrapping as getResultImages.
     */
    public List<AnalysisResultPairDto> getResult ()
    {
        return Collections
                .unmodifiableList(
                        (result != null? result : new LinkedList<AnalysisResultPairDto>()) );
    }

    public void setResult ( List<AnalysisResultPairDto> result )
    {
        this.result = result;
    }
    /**
     * Unlike the other two lists, returns the stored reference directly, so it may be null and
     * callers can modify it.
     */
    public List<AnalysisParameterValueDto> getParameterValues ()
    {
        return parameterValues;
    }

    public void setParameterValues ( List<AnalysisParameterValueDto> parameterValues )
    {
        this.parameterValues = parameterValues;
    }

    @Override
    public String toString ()
    {
        // The raw list fields, not the getters, go to CollectionUtils.join, so an unset list is
        // passed as null. Text fields are single-quoted, so a null title prints as 'null'.
        return "AnalysisDto {" +
                "id: " + id +
                ", relativeAreaDto: " + relativeAreaDto +
                ", algorithmProviderID: '" + algorithmProviderID + '\'' +
                ", algorithmId: '" + algorithmId + '\'' +
                ", title: '" + title + '\'' +
                ", description: '" + description + '\'' +
                ", inputImagePath: '" + inputImagePath + '\'' +
                ", stateOrdinal: " + stateOrdinal +
                ", zLevelIndex: " + zLevelIndex +
                ", resultImages: [" + CollectionUtils.join(resultImages, ", ") + ']' +
                ", result: [" + CollectionUtils.join(result, ", ") + ']' +
                ", parameters: [" + CollectionUtils.join(parameterValues, ", ") + ']' +
                '}';
    }

}
