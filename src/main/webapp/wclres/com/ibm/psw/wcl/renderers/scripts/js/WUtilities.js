// Client script of the web component library; the functions its pages call are written into each page.
