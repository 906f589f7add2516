/*
 * Empty marker interface; it adds no members to the types that implement it.
 */
package com.lansaren.android.model.case_details

interface CaseDetailsTag
