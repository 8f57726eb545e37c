package com.jf.camera.beautyshow.bean

/**
 * AI 图片接口的返回结构
 */
class MHComicBean
