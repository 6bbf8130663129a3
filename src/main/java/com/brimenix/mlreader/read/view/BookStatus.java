/*
 * Results PageFactory returns for page-turn requests; the view branches on them.
 */
package com.brimenix.mlreader.read.view;

public enum BookStatus {
	NO_PRE_PAGE, NO_NEXT_PAGE, PRE_CHAPTER_LOAD_FAILURE, NEXT_CHAPTER_LOAD_FAILURE, LOAD_SUCCESS, LOAD_CHAPTER_SECCESS;
}
