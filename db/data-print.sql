-- Print templates of the order screens (PrintTemplate, read by PageFormatDlg, the template manager
-- that 打印 opens: it lists the rows whose applyList holds the order's business type). One plain
-- template per order screen's type, as the print designer saves it to the database
-- (templateConfig: the designer's layout; templateContent: what UniversalPrinter lays out): the
-- company name and the order type as titles, order number, date, partner and warehouse, the
-- order's lines (the screen's table), total, handler, notes and maker.

insert into printtemplate (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, isDefault, name, applyList, paperSize, notes, templateContent, templateConfig) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), true, '批发单', '批发单', 'A4(210*297)', '', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PaperWidth>210mm</PaperWidth>
<PaperHight>297mm</PaperHight>
<TopMargin>10mm</TopMargin>
<BottomMargin>10mm</BottomMargin>
<LeftMargin>10mm</LeftMargin>
<RightMargin>10mm</RightMargin>
<TitleColWidth1>68.71666666666667mm</TitleColWidth1>
<TitleColWidth2>9.5mm</TitleColWidth2>
<TitleColWidth3>42.75mm</TitleColWidth3>
<TitleColWidth4>68.71666666666667mm</TitleColWidth4>
<!--FIRST TITLE part  -->
<MessageLine>
<FontSize>16pt</FontSize>
<FontWeight>bold</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${FIRST_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!--SECOND TITLE part  -->
<MessageLine>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${SECOND_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>单号: ${ORDER_NUMBER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>日期: ${ORDER_DATE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>往来单位: ${PARTNER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>仓库: ${WAREHOUSE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>
<!--Fixed detail  part  -->
<detailPanel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2pt</Padding>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</detailPanel>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>经手人: ${HANDLE_PERSON}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>备注: ${ORDER_NOTES}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>制单人: ${ORDER_MAKER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>

</PanelList>', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PanelWidth>600</PanelWidth>
<PaperType>A4</PaperType>
<ApplyType>批发单</ApplyType>
<PaperWidth>210</PaperWidth>
<PaperHight>297</PaperHight>
<TopMargin>10</TopMargin>
<BottomMargin>10</BottomMargin>
<LeftMargin>10</LeftMargin>
<RightMargin>10</RightMargin>
<Panel  name= "title"  type="TitleDynamic" showGrid="false">
<ColumNum>1</ColumNum>
<RowNum>1</RowNum>
<Header>1.0</Header>
<Row>
<Control name= "logo"  type= "Label">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<width>1</width>
</Control>
<Control name= "title"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${FIRST_TITLE}</Value>
<width>1</width>
<FontName>Dialog.bold</FontName>
<FontSize>16</FontSize>
<FontType>bold</FontType>
<Alignment>center</Alignment>
<Padding>10</Padding>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "titledetail"  type= "TextArea">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${SECOND_TITLE}</Value>
<width>1</width>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "head"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>单号: ${ORDER_NUMBER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>日期: ${ORDER_DATE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>往来单位: ${PARTNER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>仓库: ${WAREHOUSE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2</Padding>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Panel>
<Panel  name= "foot"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>经手人: ${HANDLE_PERSON}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>备注: ${ORDER_NOTES}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>制单人: ${ORDER_MAKER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>

</PanelList>');

insert into printtemplate (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, isDefault, name, applyList, paperSize, notes, templateContent, templateConfig) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), true, '批发退货单', '批发退货单', 'A4(210*297)', '', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PaperWidth>210mm</PaperWidth>
<PaperHight>297mm</PaperHight>
<TopMargin>10mm</TopMargin>
<BottomMargin>10mm</BottomMargin>
<LeftMargin>10mm</LeftMargin>
<RightMargin>10mm</RightMargin>
<TitleColWidth1>68.71666666666667mm</TitleColWidth1>
<TitleColWidth2>9.5mm</TitleColWidth2>
<TitleColWidth3>42.75mm</TitleColWidth3>
<TitleColWidth4>68.71666666666667mm</TitleColWidth4>
<!--FIRST TITLE part  -->
<MessageLine>
<FontSize>16pt</FontSize>
<FontWeight>bold</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${FIRST_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!--SECOND TITLE part  -->
<MessageLine>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${SECOND_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>单号: ${ORDER_NUMBER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>日期: ${ORDER_DATE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>往来单位: ${PARTNER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>仓库: ${WAREHOUSE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>
<!--Fixed detail  part  -->
<detailPanel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2pt</Padding>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</detailPanel>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>经手人: ${HANDLE_PERSON}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>备注: ${ORDER_NOTES}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>制单人: ${ORDER_MAKER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>

</PanelList>', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PanelWidth>600</PanelWidth>
<PaperType>A4</PaperType>
<ApplyType>批发退货单</ApplyType>
<PaperWidth>210</PaperWidth>
<PaperHight>297</PaperHight>
<TopMargin>10</TopMargin>
<BottomMargin>10</BottomMargin>
<LeftMargin>10</LeftMargin>
<RightMargin>10</RightMargin>
<Panel  name= "title"  type="TitleDynamic" showGrid="false">
<ColumNum>1</ColumNum>
<RowNum>1</RowNum>
<Header>1.0</Header>
<Row>
<Control name= "logo"  type= "Label">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<width>1</width>
</Control>
<Control name= "title"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${FIRST_TITLE}</Value>
<width>1</width>
<FontName>Dialog.bold</FontName>
<FontSize>16</FontSize>
<FontType>bold</FontType>
<Alignment>center</Alignment>
<Padding>10</Padding>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "titledetail"  type= "TextArea">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${SECOND_TITLE}</Value>
<width>1</width>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "head"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>单号: ${ORDER_NUMBER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>日期: ${ORDER_DATE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>往来单位: ${PARTNER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>仓库: ${WAREHOUSE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2</Padding>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Panel>
<Panel  name= "foot"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>经手人: ${HANDLE_PERSON}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>备注: ${ORDER_NOTES}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>制单人: ${ORDER_MAKER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>

</PanelList>');

insert into printtemplate (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, isDefault, name, applyList, paperSize, notes, templateContent, templateConfig) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), true, '库存变动单', '库存变动单', 'A4(210*297)', '', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PaperWidth>210mm</PaperWidth>
<PaperHight>297mm</PaperHight>
<TopMargin>10mm</TopMargin>
<BottomMargin>10mm</BottomMargin>
<LeftMargin>10mm</LeftMargin>
<RightMargin>10mm</RightMargin>
<TitleColWidth1>68.71666666666667mm</TitleColWidth1>
<TitleColWidth2>9.5mm</TitleColWidth2>
<TitleColWidth3>42.75mm</TitleColWidth3>
<TitleColWidth4>68.71666666666667mm</TitleColWidth4>
<!--FIRST TITLE part  -->
<MessageLine>
<FontSize>16pt</FontSize>
<FontWeight>bold</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${FIRST_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!--SECOND TITLE part  -->
<MessageLine>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${SECOND_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>单号: ${ORDER_NUMBER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>日期: ${ORDER_DATE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>往来单位: ${PARTNER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>仓库: ${WAREHOUSE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>
<!--Fixed detail  part  -->
<detailPanel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2pt</Padding>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</detailPanel>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>经手人: ${HANDLE_PERSON}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>备注: ${ORDER_NOTES}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>制单人: ${ORDER_MAKER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>

</PanelList>', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PanelWidth>600</PanelWidth>
<PaperType>A4</PaperType>
<ApplyType>库存变动单</ApplyType>
<PaperWidth>210</PaperWidth>
<PaperHight>297</PaperHight>
<TopMargin>10</TopMargin>
<BottomMargin>10</BottomMargin>
<LeftMargin>10</LeftMargin>
<RightMargin>10</RightMargin>
<Panel  name= "title"  type="TitleDynamic" showGrid="false">
<ColumNum>1</ColumNum>
<RowNum>1</RowNum>
<Header>1.0</Header>
<Row>
<Control name= "logo"  type= "Label">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<width>1</width>
</Control>
<Control name= "title"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${FIRST_TITLE}</Value>
<width>1</width>
<FontName>Dialog.bold</FontName>
<FontSize>16</FontSize>
<FontType>bold</FontType>
<Alignment>center</Alignment>
<Padding>10</Padding>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "titledetail"  type= "TextArea">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${SECOND_TITLE}</Value>
<width>1</width>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "head"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>单号: ${ORDER_NUMBER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>日期: ${ORDER_DATE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>往来单位: ${PARTNER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>仓库: ${WAREHOUSE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2</Padding>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Panel>
<Panel  name= "foot"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>经手人: ${HANDLE_PERSON}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>备注: ${ORDER_NOTES}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>制单人: ${ORDER_MAKER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>

</PanelList>');

insert into printtemplate (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, isDefault, name, applyList, paperSize, notes, templateContent, templateConfig) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), true, '盘点录入单', '盘点录入单', 'A4(210*297)', '', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PaperWidth>210mm</PaperWidth>
<PaperHight>297mm</PaperHight>
<TopMargin>10mm</TopMargin>
<BottomMargin>10mm</BottomMargin>
<LeftMargin>10mm</LeftMargin>
<RightMargin>10mm</RightMargin>
<TitleColWidth1>68.71666666666667mm</TitleColWidth1>
<TitleColWidth2>9.5mm</TitleColWidth2>
<TitleColWidth3>42.75mm</TitleColWidth3>
<TitleColWidth4>68.71666666666667mm</TitleColWidth4>
<!--FIRST TITLE part  -->
<MessageLine>
<FontSize>16pt</FontSize>
<FontWeight>bold</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${FIRST_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!--SECOND TITLE part  -->
<MessageLine>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${SECOND_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>单号: ${ORDER_NUMBER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>日期: ${ORDER_DATE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>往来单位: ${PARTNER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>仓库: ${WAREHOUSE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>
<!--Fixed detail  part  -->
<detailPanel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2pt</Padding>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</detailPanel>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>经手人: ${HANDLE_PERSON}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>备注: ${ORDER_NOTES}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>制单人: ${ORDER_MAKER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>

</PanelList>', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PanelWidth>600</PanelWidth>
<PaperType>A4</PaperType>
<ApplyType>盘点录入单</ApplyType>
<PaperWidth>210</PaperWidth>
<PaperHight>297</PaperHight>
<TopMargin>10</TopMargin>
<BottomMargin>10</BottomMargin>
<LeftMargin>10</LeftMargin>
<RightMargin>10</RightMargin>
<Panel  name= "title"  type="TitleDynamic" showGrid="false">
<ColumNum>1</ColumNum>
<RowNum>1</RowNum>
<Header>1.0</Header>
<Row>
<Control name= "logo"  type= "Label">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<width>1</width>
</Control>
<Control name= "title"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${FIRST_TITLE}</Value>
<width>1</width>
<FontName>Dialog.bold</FontName>
<FontSize>16</FontSize>
<FontType>bold</FontType>
<Alignment>center</Alignment>
<Padding>10</Padding>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "titledetail"  type= "TextArea">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${SECOND_TITLE}</Value>
<width>1</width>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "head"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>单号: ${ORDER_NUMBER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>日期: ${ORDER_DATE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>往来单位: ${PARTNER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>仓库: ${WAREHOUSE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2</Padding>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Panel>
<Panel  name= "foot"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>经手人: ${HANDLE_PERSON}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>备注: ${ORDER_NOTES}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>制单人: ${ORDER_MAKER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>

</PanelList>');

insert into printtemplate (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, isDefault, name, applyList, paperSize, notes, templateContent, templateConfig) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), true, '调入申请单', '调入申请单', 'A4(210*297)', '', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PaperWidth>210mm</PaperWidth>
<PaperHight>297mm</PaperHight>
<TopMargin>10mm</TopMargin>
<BottomMargin>10mm</BottomMargin>
<LeftMargin>10mm</LeftMargin>
<RightMargin>10mm</RightMargin>
<TitleColWidth1>68.71666666666667mm</TitleColWidth1>
<TitleColWidth2>9.5mm</TitleColWidth2>
<TitleColWidth3>42.75mm</TitleColWidth3>
<TitleColWidth4>68.71666666666667mm</TitleColWidth4>
<!--FIRST TITLE part  -->
<MessageLine>
<FontSize>16pt</FontSize>
<FontWeight>bold</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${FIRST_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!--SECOND TITLE part  -->
<MessageLine>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${SECOND_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>单号: ${ORDER_NUMBER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>日期: ${ORDER_DATE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>往来单位: ${PARTNER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>仓库: ${WAREHOUSE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>
<!--Fixed detail  part  -->
<detailPanel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2pt</Padding>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</detailPanel>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>经手人: ${HANDLE_PERSON}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>备注: ${ORDER_NOTES}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>制单人: ${ORDER_MAKER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>

</PanelList>', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PanelWidth>600</PanelWidth>
<PaperType>A4</PaperType>
<ApplyType>调入申请单</ApplyType>
<PaperWidth>210</PaperWidth>
<PaperHight>297</PaperHight>
<TopMargin>10</TopMargin>
<BottomMargin>10</BottomMargin>
<LeftMargin>10</LeftMargin>
<RightMargin>10</RightMargin>
<Panel  name= "title"  type="TitleDynamic" showGrid="false">
<ColumNum>1</ColumNum>
<RowNum>1</RowNum>
<Header>1.0</Header>
<Row>
<Control name= "logo"  type= "Label">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<width>1</width>
</Control>
<Control name= "title"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${FIRST_TITLE}</Value>
<width>1</width>
<FontName>Dialog.bold</FontName>
<FontSize>16</FontSize>
<FontType>bold</FontType>
<Alignment>center</Alignment>
<Padding>10</Padding>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "titledetail"  type= "TextArea">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${SECOND_TITLE}</Value>
<width>1</width>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "head"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>单号: ${ORDER_NUMBER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>日期: ${ORDER_DATE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>往来单位: ${PARTNER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>仓库: ${WAREHOUSE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2</Padding>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Panel>
<Panel  name= "foot"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>经手人: ${HANDLE_PERSON}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>备注: ${ORDER_NOTES}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>制单人: ${ORDER_MAKER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>

</PanelList>');

insert into printtemplate (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, isDefault, name, applyList, paperSize, notes, templateContent, templateConfig) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), true, '门店调出单', '门店调出单', 'A4(210*297)', '', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PaperWidth>210mm</PaperWidth>
<PaperHight>297mm</PaperHight>
<TopMargin>10mm</TopMargin>
<BottomMargin>10mm</BottomMargin>
<LeftMargin>10mm</LeftMargin>
<RightMargin>10mm</RightMargin>
<TitleColWidth1>68.71666666666667mm</TitleColWidth1>
<TitleColWidth2>9.5mm</TitleColWidth2>
<TitleColWidth3>42.75mm</TitleColWidth3>
<TitleColWidth4>68.71666666666667mm</TitleColWidth4>
<!--FIRST TITLE part  -->
<MessageLine>
<FontSize>16pt</FontSize>
<FontWeight>bold</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${FIRST_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!--SECOND TITLE part  -->
<MessageLine>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${SECOND_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>单号: ${ORDER_NUMBER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>日期: ${ORDER_DATE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>往来单位: ${PARTNER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>仓库: ${WAREHOUSE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>
<!--Fixed detail  part  -->
<detailPanel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2pt</Padding>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</detailPanel>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>经手人: ${HANDLE_PERSON}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>备注: ${ORDER_NOTES}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>制单人: ${ORDER_MAKER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>

</PanelList>', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PanelWidth>600</PanelWidth>
<PaperType>A4</PaperType>
<ApplyType>门店调出单</ApplyType>
<PaperWidth>210</PaperWidth>
<PaperHight>297</PaperHight>
<TopMargin>10</TopMargin>
<BottomMargin>10</BottomMargin>
<LeftMargin>10</LeftMargin>
<RightMargin>10</RightMargin>
<Panel  name= "title"  type="TitleDynamic" showGrid="false">
<ColumNum>1</ColumNum>
<RowNum>1</RowNum>
<Header>1.0</Header>
<Row>
<Control name= "logo"  type= "Label">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<width>1</width>
</Control>
<Control name= "title"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${FIRST_TITLE}</Value>
<width>1</width>
<FontName>Dialog.bold</FontName>
<FontSize>16</FontSize>
<FontType>bold</FontType>
<Alignment>center</Alignment>
<Padding>10</Padding>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "titledetail"  type= "TextArea">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${SECOND_TITLE}</Value>
<width>1</width>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "head"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>单号: ${ORDER_NUMBER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>日期: ${ORDER_DATE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>往来单位: ${PARTNER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>仓库: ${WAREHOUSE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2</Padding>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Panel>
<Panel  name= "foot"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>经手人: ${HANDLE_PERSON}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>备注: ${ORDER_NOTES}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>制单人: ${ORDER_MAKER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>

</PanelList>');

insert into printtemplate (databaseID, version, copyVersion, dataCreator, dataOwner, branchID, transmitStatus, createdTime, lastModifyTime, isDefault, name, applyList, paperSize, notes, templateContent, templateConfig) values (nextval('hibernate_sequence'), 0, 0, '管理员', '0001', '0001', 1, now(), now(), true, '门店调出接单', '门店调出接单', 'A4(210*297)', '', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PaperWidth>210mm</PaperWidth>
<PaperHight>297mm</PaperHight>
<TopMargin>10mm</TopMargin>
<BottomMargin>10mm</BottomMargin>
<LeftMargin>10mm</LeftMargin>
<RightMargin>10mm</RightMargin>
<TitleColWidth1>68.71666666666667mm</TitleColWidth1>
<TitleColWidth2>9.5mm</TitleColWidth2>
<TitleColWidth3>42.75mm</TitleColWidth3>
<TitleColWidth4>68.71666666666667mm</TitleColWidth4>
<!--FIRST TITLE part  -->
<MessageLine>
<FontSize>16pt</FontSize>
<FontWeight>bold</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${FIRST_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!--SECOND TITLE part  -->
<MessageLine>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Padding>10pt</Padding>
<TextAlign>center</TextAlign>
<Text>${SECOND_TITLE}</Text>
<TextDecoration>none</TextDecoration>
</MessageLine>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>单号: ${ORDER_NUMBER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>日期: ${ORDER_DATE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>往来单位: ${PARTNER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>仓库: ${WAREHOUSE}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>
<!--Fixed detail  part  -->
<detailPanel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2pt</Padding>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</detailPanel>
<!-- dinamic panel  part  -->
<Panel>
<ShowGrid>false</ShowGrid>
<IsFooter>false</IsFooter>
<Padding>2pt</Padding>
<Header><width>0.5</width></Header>
<Header><width>0.5</width></Header>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>经手人: ${HANDLE_PERSON}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
<TableRow>
<TableCell>
<HasBorder>false</HasBorder>
<Value>备注: ${ORDER_NOTES}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
<TableCell>
<HasBorder>false</HasBorder>
<Value>制单人: ${ORDER_MAKER}</Value>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<TextAlign>left</TextAlign>
<CellSpan>1</CellSpan>
<TextDecoration>none</TextDecoration>
</TableCell>
</TableRow>
</Panel>

</PanelList>', '<?xml version="1.0" encoding="UTF-8"?>
<PanelList>
<!-- paper info -->
<PanelWidth>600</PanelWidth>
<PaperType>A4</PaperType>
<ApplyType>门店调出接单</ApplyType>
<PaperWidth>210</PaperWidth>
<PaperHight>297</PaperHight>
<TopMargin>10</TopMargin>
<BottomMargin>10</BottomMargin>
<LeftMargin>10</LeftMargin>
<RightMargin>10</RightMargin>
<Panel  name= "title"  type="TitleDynamic" showGrid="false">
<ColumNum>1</ColumNum>
<RowNum>1</RowNum>
<Header>1.0</Header>
<Row>
<Control name= "logo"  type= "Label">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<width>1</width>
</Control>
<Control name= "title"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${FIRST_TITLE}</Value>
<width>1</width>
<FontName>Dialog.bold</FontName>
<FontSize>16</FontSize>
<FontType>bold</FontType>
<Alignment>center</Alignment>
<Padding>10</Padding>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "titledetail"  type= "TextArea">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>${SECOND_TITLE}</Value>
<width>1</width>
<FontSize>12pt</FontSize>
<FontWeight>normal</FontWeight>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "head"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>单号: ${ORDER_NUMBER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>日期: ${ORDER_DATE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>往来单位: ${PARTNER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>仓库: ${WAREHOUSE}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>
<Panel  name= "detail"  type="DetailedFixed" showGrid="true">
<Padding>2</Padding>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontWeight>normal</FontWeight>
<FontStyle>normal</FontStyle>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Panel>
<Panel  name= "foot"  type="Dynamic" showGrid="false">
<ColumNum>2</ColumNum>
<RowNum>2</RowNum>
<IsFooter>false</IsFooter>
<Padding>2</Padding>
<Header>0.5</Header>
<Header>0.5</Header>
<Row>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>合计金额: ${TOTAL_AMOUNT}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>1</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>经手人: ${HANDLE_PERSON}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
<Row>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>1</ColPos>
<Span>1</Span>
<Value>备注: ${ORDER_NOTES}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
<Control name= "newText"  type="Text">
<RowPos>2</RowPos>
<ColPos>2</ColPos>
<Span>1</Span>
<Value>制单人: ${ORDER_MAKER}</Value>
<width>1</width>
<FontName>Dialog.plain</FontName>
<FontSize>12</FontSize>
<FontType>normal</FontType>
<Alignment>left</Alignment>
<TextDecoration>none</TextDecoration>
</Control>
</Row>
</Panel>

</PanelList>');

