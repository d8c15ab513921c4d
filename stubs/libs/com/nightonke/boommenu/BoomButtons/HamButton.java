// Stand-in for com.nightonke.boommenu HamButton (not served): a wide boom menu item with an image and a text.
package com.nightonke.boommenu.BoomButtons;

import android.graphics.Rect;

public class HamButton {
    public static class Builder {
        private int normalImageRes;
        private String normalText;
        private int normalColor = 0xff3f51b5;
        private int pieceColor = 0xffffffff;
        private Rect imagePadding = new Rect();
        private OnBMClickListener listener;

        public Builder normalImageRes(int normalImageRes) {
            this.normalImageRes = normalImageRes;
            return this;
        }

        public Builder normalText(String normalText) {
            this.normalText = normalText;
            return this;
        }

        public Builder normalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        /** Colour of this item's piece on the closed menu button. */
        public Builder pieceColor(int pieceColor) {
            this.pieceColor = pieceColor;
            return this;
        }

        public Builder imagePadding(Rect imagePadding) {
            this.imagePadding = imagePadding;
            return this;
        }

        public Builder listener(OnBMClickListener listener) {
            this.listener = listener;
            return this;
        }

        public int getNormalImageRes() {
            return normalImageRes;
        }

        public String getNormalText() {
            return normalText;
        }

        public int getNormalColor() {
            return normalColor;
        }

        public int getPieceColor() {
            return pieceColor;
        }

        public Rect getImagePadding() {
            return imagePadding;
        }

        public OnBMClickListener getListener() {
            return listener;
        }
    }
}
