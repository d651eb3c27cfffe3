package com.lanmezo.livetranslation.live

/**
 * The live captions; they only show, so nothing is asked of their owner.
 */
interface LiveSentencesCoordinator
